// Stand-in for Danny's Attack on Titan: the server-to-client packet that plays the pre-shift effect on an entity.
package daot.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

import daot.DannysAot;

/** The entity about to shift, and whether the effect is the big one (the Colossal's). */
public record PreshiftEffectPayload(int entityId, boolean big) implements class_8710 {
    public static final class_8710.class_9154<PreshiftEffectPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655(DannysAot.MOD_ID, "preshift_effect"));

    public static final class_9139<class_9129, PreshiftEffectPayload> CODEC = class_9139.method_56438(
            (value, buf) -> {
                buf.method_10804(value.entityId());
                buf.writeBoolean(value.big());
            },
            buf -> new PreshiftEffectPayload(buf.method_10816(), buf.readBoolean()));

    static {
        PayloadTypeRegistry.playS2C().register(ID, CODEC);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
