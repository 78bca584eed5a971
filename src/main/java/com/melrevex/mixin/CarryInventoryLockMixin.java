/*
 * Filters server-bound packets in the per-player network handler. When
 * BarrelPlayerCarry.locksInventory holds for the handler's player, the hotbar, slot-click, button,
 * recipe, creative-slot and pick handlers stop at HEAD. Player-action packets are filtered by
 * action type. The lock state lives in BarrelPlayerCarry; this class only reads it for each
 * packet.
 */
package com.melrevex.mixin;

import com.melrevex.BarrelPlayerCarry;

import net.minecraft.class_2811;
import net.minecraft.class_2813;
import net.minecraft.class_2838;
import net.minecraft.class_2840;
import net.minecraft.class_2846;
import net.minecraft.class_2868;
import net.minecraft.class_2873;
import net.minecraft.class_3222;
import net.minecraft.class_3244;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While {@link BarrelPlayerCarry#locksInventory} is true, refuse inventory-related
 * server-bound packets so hotbar changes and item interactions stay blocked.
 */
@Mixin(class_3244.class)
public abstract class CarryInventoryLockMixin {

    /**
     * The player this handler serves; every lock check below is made for this player.
     */
    @Shadow
    public class_3222 field_14140;

    @Inject(method = "method_12056", at = @At("HEAD"), cancellable = true)
    private void melrevex$lockHotbarSlot(class_2868 packet, CallbackInfo ci) {
        // Unlike the other handlers, this one also calls enforceInventoryLock before cancelling,
        // so BarrelPlayerCarry gets a chance to reapply its lock on every hotbar change attempt.
        if (BarrelPlayerCarry.locksInventory(this.field_14140)) {
            BarrelPlayerCarry.enforceInventoryLock(this.field_14140);
            ci.cancel();
        }
    }

    @Inject(method = "method_12076", at = @At("HEAD"), cancellable = true)
    private void melrevex$lockClickSlot(class_2813 packet, CallbackInfo ci) {
        if (!BarrelPlayerCarry.locksInventory(this.field_14140)) {
            return;
        }
        // A click the server drops would leave the client's view out of step, so the open screen
        // handler is asked to resend its state before the packet is cancelled.
        this.field_14140.field_7512.method_34252();
        ci.cancel();
    }

    @Inject(method = "method_12055", at = @At("HEAD"), cancellable = true)
    private void melrevex$lockButtonClick(class_2811 packet, CallbackInfo ci) {
        if (BarrelPlayerCarry.locksInventory(this.field_14140)) {
            ci.cancel();
        }
    }

    @Inject(method = "method_12061", at = @At("HEAD"), cancellable = true)
    private void melrevex$lockCraft(class_2840 packet, CallbackInfo ci) {
        if (BarrelPlayerCarry.locksInventory(this.field_14140)) {
            ci.cancel();
        }
    }

    @Inject(method = "method_12070", at = @At("HEAD"), cancellable = true)
    private void melrevex$lockCreative(class_2873 packet, CallbackInfo ci) {
        if (BarrelPlayerCarry.locksInventory(this.field_14140)) {
            ci.cancel();
        }
    }

    @Inject(method = "method_12084", at = @At("HEAD"), cancellable = true)
    private void melrevex$lockPick(class_2838 packet, CallbackInfo ci) {
        if (BarrelPlayerCarry.locksInventory(this.field_14140)) {
            ci.cancel();
        }
    }

    @Inject(method = "method_12066", at = @At("HEAD"), cancellable = true)
    private void melrevex$lockPlayerAction(class_2846 packet, CallbackInfo ci) {
        if (!BarrelPlayerCarry.locksInventory(this.field_14140)) {
            return;
        }
        // Only these three action constants are refused; every other action carried by this packet
        // is handled normally even while locked.
        class_2846.class_2847 action = packet.method_12363();
        if (action == class_2846.class_2847.field_12969
            || action == class_2846.class_2847.field_12975
            || action == class_2846.class_2847.field_12970) {
            ci.cancel();
        }
    }
}
