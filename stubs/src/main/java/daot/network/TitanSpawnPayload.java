// Stand-in for Danny's Attack on Titan: the server-to-client packet that plays a titan's spawn (shift) effect.
package daot.network;

import daot.DannysAot;
import daot.TitanPowerType;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Where the titan appeared, its entity id, and its kind ({@link #typeOf}; 6 is the Colossal). */
public record TitanSpawnPayload(double x, double y, double z, int entityId, int type) implements class_8710 {
    public static final class_8710.class_9154<TitanSpawnPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655(DannysAot.MOD_ID, "titan_spawn"));

    public static final class_9139<class_9129, TitanSpawnPayload> CODEC = class_9139.method_56438(
            (value, buf) -> {
                buf.writeDouble(value.x());
                buf.writeDouble(value.y());
                buf.writeDouble(value.z());
                buf.method_10804(value.entityId());
                buf.method_10804(value.type());
            },
            buf -> new TitanSpawnPayload(buf.readDouble(), buf.readDouble(), buf.readDouble(),
                    buf.method_10816(), buf.method_10816()));

    static {
        PayloadTypeRegistry.playS2C().register(ID, CODEC);
    }

    /** The effect kind of a power's titan. */
    public static int typeOf(TitanPowerType power) {
        return switch (power) {
            case ATTACK -> 0;
            case ARMORED -> 1;
            case FEMALE -> 2;
            case BEAST -> 3;
            case JAW -> 4;
            case CART -> 5;
            case COLOSSAL -> 6;
            case WAR_HAMMER -> 7;
            case FOUNDING -> 8;
        };
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
