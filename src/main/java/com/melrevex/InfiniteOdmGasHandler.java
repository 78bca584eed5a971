package com.melrevex;

import net.minecraft.server.MinecraftServer;

/**
 * Per-tick hook for infinite ODM gas; it currently does nothing.
 */
public final class InfiniteOdmGasHandler {

    /**
     * Private constructor; only the static tick is used.
     */
    private InfiniteOdmGasHandler() {}

    /** No-op per tick. */
    public static void tick(MinecraftServer server) {
        // Intentionally empty.
    }
}
