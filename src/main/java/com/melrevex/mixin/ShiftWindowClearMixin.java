/*
 * After the titan shift handler returns, clears the player's entry in ShiftWindowTracker so that
 * window does not outlast the shift attempt.
 */
package com.melrevex.mixin;

import com.melrevex.ShiftWindowTracker;

import daot.network.ModNetworking;

import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@SuppressWarnings("unused")
@Mixin(value = ModNetworking.class, remap = false)
public abstract class ShiftWindowClearMixin {

    /**
     * A return injection runs only when the original body reaches a return, so a shift cancelled
     * at the head by another hook skips this.
     */
    @Inject(method = "handleTitanShift", at = @At("RETURN"), remap = false)
    private static void melrevex$clearWindowAfterShiftStart(class_3222 player, class_3218 world, CallbackInfo ci) {
        if (player != null) {
            ShiftWindowTracker.clear(player.method_5667());
        }
    }
}
