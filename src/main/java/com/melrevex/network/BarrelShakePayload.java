package com.melrevex.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Server → Client packet: shake the camera when an impact lands nearby.
 * The intensity scales the shake.
 */
public final class BarrelShakePayload implements class_8710 {

    public static final class_8710.class_9154<BarrelShakePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("melrevex", "impact_shake"));

    /**
     * Only the float intensity goes on the wire, so the reader must consume exactly that one
     * value.
     */
    public static final class_9139<class_9129, BarrelShakePayload> CODEC = class_9139.method_56438(
            (value, buf) -> buf.method_52941(value.intensity),
            buf -> new BarrelShakePayload(buf.readFloat())
    );

    private final float intensity;

    public BarrelShakePayload(float intensity) {
        this.intensity = intensity;
    }

    public float intensity() {
        return intensity;
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    /** Registers the server-to-client payload type. */
    public static void register() {
        // Must run before the first send of this payload.
        PayloadTypeRegistry.playS2C().register(ID, CODEC);
    }

    /**
     * Sends a shake to every player within `radius` blocks of the impact point.
     * The intensity is the severity at the impact center.
     */
    public static void sendToNearby(class_3218 world, double x, double y, double z,
                                    float intensity, double radius) {
        // The check compares squared values and so needs no square root: radius 8 gives r2 = 64. A
        // negative radius acts like its absolute value.
        double r2 = radius * radius;
        // One payload is built once and shared by every recipient, so every player in range gets
        // the same intensity whatever their distance.
        BarrelShakePayload payload = new BarrelShakePayload(intensity);
        for (class_3222 player : world.method_18456()) {
            if (player.method_5649(x, y, z) <= r2) {
                ServerPlayNetworking.send(player, payload);
            }
        }
    }

    public static void sendToNearby(class_3218 world, class_243 pos, float intensity, double radius) {
        sendToNearby(world, pos.field_1352, pos.field_1351, pos.field_1350, intensity, radius);
    }

    /** Send to a single player without consulting any world state. */
    public static void send(class_3222 player, float intensity) {
        ServerPlayNetworking.send(player, new BarrelShakePayload(intensity));
    }
}
