/*
 * While BarrelPlayerCarry reports the local player's inventory as locked, this blocks several
 * client inputs. At the head of method_1508 it drains queued presses of three option keys and
 * every key in field_1852, so that method never sees them. It also cancels method_1511 and refuses
 * any class_465 screen passed to method_1507. When a press or screen is blocked, it notifies the
 * player.
 */
package com.melrevex.mixin.client;

import com.melrevex.BarrelPlayerCarry;

import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_746;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@SuppressWarnings("unused")
@Mixin(class_310.class)
public abstract class CarryClientInputMixin {

    @Shadow
    @Nullable
    public class_746 field_1724;

    @Shadow
    public class_315 field_1690;

    @Inject(method = "method_1508", at = @At("HEAD"))
    private void melrevex$consumeLockedKeys(CallbackInfo ci) {
        // A null player, such as before a world is joined, means nothing to lock.
        if (field_1724 == null || !BarrelPlayerCarry.locksInventory(field_1724)) {
            return;
        }
        // The non-short-circuit | drains every key even after an earlier one reports a press.
        // Using || would leave later presses queued.
        boolean blocked = drain(field_1690.field_1822)
            | drain(field_1690.field_1831)
            | drain(field_1690.field_1869);
        for (class_304 hotbarKey : field_1690.field_1852) {
            blocked |= drain(hotbarKey);
        }
        if (blocked) {
            BarrelPlayerCarry.notifyInventoryLocked(field_1724);
        }
    }

    @Inject(method = "method_1511", at = @At("HEAD"), cancellable = true)
    private void melrevex$lockItemPick(CallbackInfo ci) {
        if (field_1724 != null && BarrelPlayerCarry.locksInventory(field_1724)) {
            ci.cancel();
        }
    }

    @Inject(method = "method_1507", at = @At("HEAD"), cancellable = true)
    private void melrevex$lockInventoryScreen(@Nullable class_437 screen, CallbackInfo ci) {
        // Only class_465 screens are refused; any other screen, and null, open normally.
        if (screen instanceof class_465
            && field_1724 != null
            && BarrelPlayerCarry.locksInventory(field_1724)) {
            BarrelPlayerCarry.notifyInventoryLocked(field_1724);
            ci.cancel();
        }
    }

    /**
     * Consumes every queued press. For example, two queued presses loop twice and return true;
     * none returns false.
     */
    private static boolean drain(class_304 key) {
        boolean pressed = false;
        while (key.method_1436()) {
            pressed = true;
        }
        return pressed;
    }
}
