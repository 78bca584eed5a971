package com.melrevex.mixin;

import com.melrevex.compat.DaotCompat;
import com.melrevex.entity.TransportBarrelEntity;

import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Blocks sneak-dismount from a transport barrel while it is carried, held or
 * flying, or while the rider may be force-loaded into it.
 *
 * The {@code HEAD} cancellation returns {@code false} so the mount stays intact.
 */
@Mixin(value = class_1657.class, remap = true)
public abstract class CuffedBarrelDismountMixin {

    @Inject(method = "method_21824", at = @At("HEAD"), cancellable = true)
    private void melrevex$blockSneakDismount(
            CallbackInfoReturnable<Boolean> cir) {
        class_1657 self = (class_1657) (Object) this;
        // Only a barrel vehicle is checked. For any other vehicle, or a barrel that is none of
        // these with no force-load possible, dismount follows the original logic.
        if (self.method_5854() instanceof TransportBarrelEntity barrel
                && (barrel.isPlayerCarried() || barrel.isHeld() || barrel.isFlying()
                        || DaotCompat.canForceLoadIntoBarrel(self))) {
            cir.setReturnValue(false);
        }
    }
}
