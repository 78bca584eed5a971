/*
 * When ModGameRules.infiniteOdmGas holds for the player, both gas methods answer true at HEAD. The
 * gear then always reports having gas, and a drain reports success without the original body
 * running, so the stack is left as it was.
 */
package com.melrevex.mixin;

import com.melrevex.ModGameRules;

import daot.DannysAot;

import net.minecraft.class_1657;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Optional server rule: ODM gear never consumes gas.
 */
@Mixin(value = DannysAot.class, remap = false)
public abstract class InfiniteOdmGasMixin {

    @Inject(method = "consumeGasFromGear", at = @At("HEAD"), cancellable = true)
    private static void melrevex$skipOdmGasDrain(
            class_1799 stack,
            int amount,
            class_1657 player,
            CallbackInfoReturnable<Boolean> cir) {
        // The rule is checked on every call, so switching it takes effect on the next drain or gas
        // check.
        if (ModGameRules.infiniteOdmGas(player)) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "gearHasGas", at = @At("HEAD"), cancellable = true)
    private static void melrevex$odmAlwaysHasGas(
            class_1799 stack,
            class_1657 player,
            CallbackInfoReturnable<Boolean> cir) {
        if (ModGameRules.infiniteOdmGas(player)) {
            cir.setReturnValue(true);
        }
    }
}
