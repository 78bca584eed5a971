/*
 * Applies the BarrelPlayerCarry lock inside the inventory itself, checking it for the owning
 * player on each call. This covers the local inventory calls as well as the server packet
 * handlers. While locked, scrolling, hotbar swaps and pick-block do nothing. The drop of the
 * selected stack returns the empty stack without removing anything. The empty-slot search is
 * steered away from the selected slot and slot 40.
 */
package com.melrevex.mixin;

import com.melrevex.BarrelPlayerCarry;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Blocks hotbar scrolling, slot swaps, pick-block and item drop on the
 * inventory itself while it is locked.
 */
@Mixin(class_1661.class)
public abstract class CarryPlayerInventoryMixin {

    /**
     * The owning player, used as the key for every locksInventory check.
     */
    @Shadow
    @Final
    public class_1657 field_7546;

    @Inject(method = "method_7373", at = @At("HEAD"), cancellable = true)
    private void melrevex$lockHotbarScroll(double scrollAmount, CallbackInfo ci) {
        if (BarrelPlayerCarry.locksInventory(this.field_7546)) {
            ci.cancel();
        }
    }

    @Inject(method = "method_7365", at = @At("HEAD"), cancellable = true)
    private void melrevex$lockSwapHotbar(int slot, CallbackInfo ci) {
        if (BarrelPlayerCarry.locksInventory(this.field_7546)) {
            ci.cancel();
        }
    }

    @Inject(method = "method_37417", at = @At("HEAD"), cancellable = true)
    private void melrevex$lockDropSelected(boolean entireStack, CallbackInfoReturnable<class_1799> cir) {
        if (BarrelPlayerCarry.locksInventory(this.field_7546)) {
            // Returning the empty stack from HEAD skips the original method, so nothing leaves the
            // inventory and callers see nothing dropped.
            cir.setReturnValue(class_1799.field_8037);
        }
    }

    @Inject(method = "method_7374", at = @At("HEAD"), cancellable = true)
    private void melrevex$lockPickBlock(class_1799 stack, CallbackInfo ci) {
        if (BarrelPlayerCarry.locksInventory(this.field_7546)) {
            ci.cancel();
        }
    }

    /**
     * While locked, the empty-slot search never returns the selected slot or
     * the offhand (40); another empty slot is used instead, or -1 if none.
     */
    @Inject(method = "method_7376", at = @At("RETURN"), cancellable = true)
    private void melrevex$skipLockedHands(CallbackInfoReturnable<Integer> cir) {
        if (!BarrelPlayerCarry.locksInventory(this.field_7546)) {
            return;
        }
        class_1661 inventory = (class_1661) (Object) this;
        // Runs at RETURN and keeps the original answer unless it is the selected slot or 40.
        int slot = cir.getReturnValueI();
        if (slot != inventory.field_7545 && slot != 40) {
            return;
        }
        // Scans main slots 0 to 35 in order, skipping the selected one. For example, if slot 2 is
        // selected, slots 0 and 1 are full and slots 2 and 3 are empty, the result is 3.
        for (int i = 0; i < 36; i++) {
            if (i == inventory.field_7545) {
                continue;
            }
            if (inventory.method_5438(i).method_7960()) {
                cir.setReturnValue(i);
                return;
            }
        }
        // Gives -1 when no other main slot is empty, even though the original search found a free
        // slot in a locked hand.
        cir.setReturnValue(-1);
    }
}
