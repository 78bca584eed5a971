package com.melrevex;

import daot.network.ModNetworking;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/** Each tick, fills every online player's stamina while infinite stamina is enabled in the config. */
public final class InfiniteStaminaHandler {
    private InfiniteStaminaHandler() {}

    public static void tick(MinecraftServer server) {
        // Read from the config on every tick, not from a gamerule.
        if (!ModGameRules.infiniteStamina()) {
            return;
        }
        // One player's failure is logged at debug level and skipped, so the others are still
        // filled.
        for (class_3222 player : server.method_3760().method_14571()) {
            try {
                ModNetworking.fillStamina(player.method_5667());
            } catch (Throwable t) {
                MelreVexMod.LOGGER.debug("Failed to fill stamina for {}", player.method_5477().getString(), t);
            }
        }
    }
}
