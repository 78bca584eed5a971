/*
 * Intercepts the titan shift handler at its start and at its end. At the start, a cuffed player's
 * shift is cancelled and they get a translatable message. A successful instant barrel shift also
 * cancels it. If neither happens but a ridden barrel is despawned, the player is recorded so the
 * end hook charges the barrel stamina cost once the original shift has run. The UUID set is the
 * only state passed between the two hooks.
 */
package com.melrevex.mixin;

import com.melrevex.MelreVexMod;
import com.melrevex.BarrelInstantShift;
import com.melrevex.compat.DaotCompat;

import daot.network.ModNetworking;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@SuppressWarnings("unused")
@Mixin(value = ModNetworking.class, remap = false)
public abstract class InstantColossalShiftMixin {

    /**
     * Holds players flagged at the head and awaiting the stamina charge. It is concurrent so adds
     * and removes from either hook need no locking.
     */
    private static final Set<UUID> BARREL_SHIFT_STAMINA = ConcurrentHashMap.newKeySet();

    @Inject(method = "handleTitanShift", at = @At("HEAD"), cancellable = true, remap = false)
    private static void melrevex$instantShiftInThrowWindow(class_3222 player, class_3218 world, CallbackInfo ci) {
        if (player == null) {
            return;
        }
        // If the cuffed check throws, the error is logged and the shift goes on as if the player
        // were not cuffed.
        try {
            if (DaotCompat.isCuffed(player)) {
                ci.cancel();
                player.method_7353(class_2561.method_43471("message.melrevex.cannot_shift_cuffed"), true);
                return;
            }
        } catch (Throwable t) {
            MelreVexMod.LOGGER.warn("DaotCompat.isCuffed failed during handleTitanShift; continuing shift", t);
        }
        if (BarrelInstantShift.tryInstantShift(player)) {
            ci.cancel();
        } else if (BarrelInstantShift.despawnBarrelIfRiding(player)) {
            // A flag is added only on this branch, where the method is not cancelled, so the
            // return hook still runs and clears it.
            BARREL_SHIFT_STAMINA.add(player.method_5667());
        }
    }

    @Inject(method = "handleTitanShift", at = @At("RETURN"), remap = false)
    private static void melrevex$applyBarrelShiftStamina(class_3222 player, class_3218 world, CallbackInfo ci) {
        // remove() returns true only if the flag was present, so the stamina cost is charged once
        // per flagged shift.
        if (player != null && BARREL_SHIFT_STAMINA.remove(player.method_5667())) {
            BarrelInstantShift.applyBarrelShiftStaminaCost(player);
        }
    }
}
