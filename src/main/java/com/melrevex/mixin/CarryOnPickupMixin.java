package com.melrevex.mixin;

import com.melrevex.BarrelPlayerCarry;
import com.melrevex.entity.TransportBarrelEntity;

import java.util.function.Function;

import net.minecraft.class_1297;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import tschipp.carryon.common.carry.PickupHandler;

/**
 * While carrying with a barrel, a player must not start a Carry On pickup.
 */
@Mixin(value = PickupHandler.class, remap = false)
public abstract class CarryOnPickupMixin {

    /**
     * Any player carrying with a barrel fails Carry On's general check, so no pickup of any kind
     * can begin during a carry.
     */
    @Inject(method = "canCarryGeneral", at = @At("HEAD"), cancellable = true, remap = false)
    private static void melrevex$blockWhileBarrelCarry(class_3222 player,
            CallbackInfoReturnable<Boolean> cir) {
        if (BarrelPlayerCarry.isCarrying(player)) {
            cir.setReturnValue(false);
        }
    }

    /**
     * Keeps Carry On from picking up a transport barrel or a rider concealed
     * inside one.
     */
    @Inject(method = "tryPickupEntity", at = @At("HEAD"), cancellable = true, remap = false)
    private static void melrevex$skipBarrelsAndHiddenRiders(
            class_3222 player, class_1297 entity,
            Function<class_1297, Boolean> callback,
            CallbackInfoReturnable<Boolean> cir) {
        // A concealed rider is refused even though it is not a barrel itself.
        if (entity instanceof TransportBarrelEntity
                || TransportBarrelEntity.concealsRider(entity)) {
            cir.setReturnValue(false);
        }
    }
}
