/*
 * Bundles a float intensity and an int tick count into one server-to-client play payload, with a
 * codec that serialises both, a one-time registration hook and a helper that sends to one player.
 * register() is expected to run before send(), so that the codec is tied to ID when the payload is
 * encoded.
 */
package com.melrevex.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Server → client packet: smoke fog effect for a player, with intensity and duration in ticks. */
public final class BarrelSmokeFogPayload implements class_8710 {

    public static final class_8710.class_9154<BarrelSmokeFogPayload> ID =
        new class_8710.class_9154<>(class_2960.method_60655("melrevex", "flash"));

    /**
     * The reader must consume the fields in the same order the writer emits them, float first,
     * then duration; reordering one side misreads both values.
     */
    public static final class_9139<class_9129, BarrelSmokeFogPayload> CODEC = class_9139.method_56438(
        (value, buf) -> {
            buf.method_52941(value.intensity);
            buf.method_10804(value.durationTicks);
        },
        buf -> new BarrelSmokeFogPayload(buf.readFloat(), buf.method_10816())
    );

    private final float intensity;
    private final int durationTicks;

    public BarrelSmokeFogPayload(float intensity, int durationTicks) {
        this.intensity = intensity;
        this.durationTicks = durationTicks;
    }

    public float intensity() { return intensity; }
    public int durationTicks() { return durationTicks; }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }

    public static void register() {
        PayloadTypeRegistry.playS2C().register(ID, CODEC);
    }

    /**
     * Targets exactly the given player, with no distance or world check; each call allocates a new
     * payload.
     */
    public static void send(class_3222 player, float intensity, int durationTicks) {
        ServerPlayNetworking.send(player, new BarrelSmokeFogPayload(intensity, durationTicks));
    }
}
