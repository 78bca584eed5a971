/*
 * At the end of the biped model's pose method, raises both arms forward for a player that
 * BarrelPlayerCarry reports as carrying. It writes pitch, yaw and roll onto the shadowed arm parts
 * and overwrites the angles set earlier in that method. Swimming and fall-flying players are
 * skipped, so those poses stay unchanged.
 */
package com.melrevex.mixin.client;

import com.melrevex.BarrelPlayerCarry;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_572;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@SuppressWarnings("unused")
@Mixin(value = class_572.class, priority = 5000)
public abstract class BipedEntityModelMixin<T extends class_1309> {

    @Shadow
    public class_630 field_3401;

    @Shadow
    public class_630 field_27433;

    @Inject(method = "method_17087", at = @At("TAIL"))
    private void melrevex$carryArms(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch, CallbackInfo ci) {
        if (!(entity instanceof class_1657 player)) {
            return;
        }
        if (!BarrelPlayerCarry.isCarrying(player)) {
            return;
        }
        if (player.method_5681() || player.method_6128()) {
            return;
        }

        // Pitch is -1.0 radians, or -1.2 while sneaking. The negative value swings the arms
        // forward.
        float armPitch = -(1.0F + (player.method_5715() ? 0.2F : 0.0F));
        float armYaw = 0.08F;
        float armRoll = 0.05F;

        field_3401.field_3654 = armPitch;
        field_27433.field_3654 = armPitch;

        // Yaw and roll have opposite signs on the two arms, so the pose stays mirrored left to
        // right.
        field_3401.field_3675 = armYaw;
        field_27433.field_3675 = -armYaw;

        field_3401.field_3674 = -armRoll;
        field_27433.field_3674 = armRoll;
    }
}
