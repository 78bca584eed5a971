/*
 * After the camera finishes its update, takes a yaw and pitch offset from BarrelImpactShake for
 * this partial tick and sets the rotation again with the offset added.
 */
package com.melrevex.mixin.client;

import com.melrevex.client.BarrelImpactShake;

import net.minecraft.class_1297;
import net.minecraft.class_1922;
import net.minecraft.class_3532;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies barrel-impact jitter to the final camera rotation only (does not touch entity aim).
 */
@Mixin(class_4184.class)
public abstract class CameraImpactShakeMixin {

    @Shadow
    protected abstract void method_19325(float yaw, float pitch);

    @Shadow
    public abstract float method_19330();

    @Shadow
    public abstract float method_19329();

    @Inject(method = "method_19321(Lnet/minecraft/class_1922;Lnet/minecraft/class_1297;ZZF)V", at = @At("RETURN"))
    private void melrevex$impactShake(class_1922 area, class_1297 focusedEntity, boolean thirdPerson, boolean inverseView, float tickDelta, CallbackInfo ci) {
        // Index 0 is the yaw offset and index 1 is the pitch offset.
        float[] shake = BarrelImpactShake.sampleYawPitch(tickDelta);
        // With both offsets zero, the rotation the camera just computed is left exactly as it was.
        if (shake[0] == 0.0F && shake[1] == 0.0F) {
            return;
        }
        float yaw = this.method_19330() + shake[0];
        // Only pitch is clamped. For example, a pitch of 88 plus a shake of 5 gives 93, clamped to
        // 90. Yaw may go past any range.
        float pitch = class_3532.method_15363(this.method_19329() + shake[1], -90.0F, 90.0F);
        this.method_19325(yaw, pitch);
    }
}
