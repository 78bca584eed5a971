/*
 * Injects at the end of class_759.method_22976 so that
 * TransportBarrelRenderer.drawLocalFirstPersonCarry draws into the same matrix stack and vertex
 * buffers, with the same tick delta. The handler's parameters must match the target method's
 * signature for the injection to apply.
 */
package com.melrevex.mixin.client;

import com.melrevex.client.TransportBarrelRenderer;

import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_746;
import net.minecraft.class_759;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Draws the local player's carried barrel where the first-person hands are drawn. */
@Mixin(class_759.class)
public abstract class HeldItemRendererCarryMixin {

    /**
     * TAIL runs the draw after all of the target method's own drawing.
     */
    @Inject(method = "method_22976", at = @At("TAIL"))
    private void melrevex$drawCarriedBarrel(float tickDelta, class_4587 matrices, class_4597.class_4598 vertexConsumers, class_746 player, int light, CallbackInfo ci) {
        TransportBarrelRenderer.drawLocalFirstPersonCarry(matrices, vertexConsumers, tickDelta);
    }
}
