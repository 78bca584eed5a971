/*
 * At the end of the player model's own pose method, applies the same forward carry-arm pose as the
 * biped hook, so the arm angles are set again after anything this subclass method does past the
 * biped pass. The arms are reached through a cast to the biped model rather than shadow fields.
 */
package com.melrevex.mixin.client;

import com.melrevex.BarrelPlayerCarry;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_572;
import net.minecraft.class_591;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@SuppressWarnings("unused")
@Mixin(value = class_591.class, priority = 5000)
public abstract class PlayerEntityModelCarryMixin<T extends class_1309> {

    @Inject(method = "method_17087", at = @At("TAIL"))
    private void melrevex$carryArmsAfterPlayerModel(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch, CallbackInfo ci) {
        if (!(entity instanceof class_1657 player)) {
            return;
        }
        if (!BarrelPlayerCarry.isCarrying(player)) {
            return;
        }
        // Swimming and fall-flying players keep the model's own arm angles.
        if (player.method_5681() || player.method_6128()) {
            return;
        }

        // The cast goes through Object because the mixin class is not declared a biped model,
        // while the instance it runs on is one.
        class_572<?> self = (class_572<?>) (Object) this;
        class_630 rightArm = self.field_3401;
        class_630 leftArm = self.field_27433;

        // Pitch is -1.0 radians, or -1.2 while sneaking, matching the biped hook so both model
        // layers agree.
        float armPitch = -(1.0F + (player.method_5715() ? 0.2F : 0.0F));
        float armYaw = 0.08F;
        float armRoll = 0.05F;

        rightArm.field_3654 = armPitch;
        leftArm.field_3654 = armPitch;

        // Mirrored yaw and roll keep the two arms symmetric.
        rightArm.field_3675 = armYaw;
        leftArm.field_3675 = -armYaw;

        rightArm.field_3674 = -armRoll;
        leftArm.field_3674 = armRoll;
    }
}
