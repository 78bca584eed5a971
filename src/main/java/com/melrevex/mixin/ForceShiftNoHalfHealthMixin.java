/*
 * Hooks ModNetworking.forceShiftPlayer twice. At HEAD it cancels the shift for a cuffed player. At
 * RETURN it removes the pending half-health entry for a player flagged by BarrelInstantShift. The
 * RETURN hook reaches the shifted titan through the ascendingPlayers value, calling its titan()
 * method by reflection because the value type is not named here.
 */
package com.melrevex.mixin;

import com.melrevex.MelreVexMod;
import com.melrevex.BarrelInstantShift;
import com.melrevex.compat.DaotCompat;

import daot.network.ModNetworking;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Blocks force-shifting cuffed players, and drops the pending half-health
 * entry for shifts flagged by {@link BarrelInstantShift}.
 */
@Mixin(value = ModNetworking.class, remap = false)
public abstract class ForceShiftNoHalfHealthMixin {

    /**
     * Entries are removed by the titan's UUID, not the player's, so this map is looked up per
     * titan.
     */
    @Shadow @Final private static Map<UUID, Integer> pendingForceShiftHalfHealth;
    /**
     * Read by player UUID. The value is used only through a reflective call to its public
     * no-argument titan() method.
     */
    @Shadow @Final private static Map<UUID, ?> ascendingPlayers;

    @Inject(method = "forceShiftPlayer", at = @At("HEAD"), cancellable = true, remap = false)
    private static void melrevex$blockCuffedForceShift(class_3222 player, CallbackInfo ci) {
        if (player == null) return;
        // A failing cuff check lets the shift go ahead.
        boolean cuffed;
        try {
            cuffed = DaotCompat.isCuffed(player);
        } catch (Throwable t) {
            MelreVexMod.LOGGER.warn(
                "DaotCompat.isCuffed failed during forceShiftPlayer; continuing shift", t);
            return;
        }
        if (cuffed) {
            ci.cancel();
        }
    }

    /**
     * If the player was flagged to skip half health, removes the shifted
     * titan's entry from {@code pendingForceShiftHalfHealth} and clears the flag.
     */
    @Inject(method = "forceShiftPlayer", at = @At("RETURN"), remap = false)
    private static void melrevex$keepFullHealth(class_3222 player, CallbackInfo ci) {
        if (player == null) return;
        // An unflagged player returns before the try, so the map is left alone and the half-health
        // entry stays.
        if (!BarrelInstantShift.shouldSkipHalfHealth(player.method_5667())) return;
        try {
            Object ascending = ascendingPlayers.get(player.method_5667());
            // With no ascending record there is nothing to strip; the finally block still clears
            // the flag.
            if (ascending == null) return;
            Method titanAccessor = ascending.getClass().getMethod("titan");
            Object titanObj = titanAccessor.invoke(ascending);
            if (!(titanObj instanceof class_1297 titan)) return;
            pendingForceShiftHalfHealth.remove(titan.method_5667());
        } catch (Throwable t) {
            MelreVexMod.LOGGER.warn("Could not strip force-shift half-health", t);
        } finally {
            // Runs on every exit from the try, including the early returns and any failure, so a
            // flag set for one shift is cleared by that shift's return.
            BarrelInstantShift.clearSkipHalfHealth(player.method_5667());
        }
    }
}
