package com.melrevex;

import com.melrevex.compat.DaotCompat;
import com.melrevex.entity.TransportBarrelEntity;

import daot.network.ModNetworking;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3222;

/** Shifting out of a barrel: at once inside the shift window, or by leaving the barrel behind. */
public final class BarrelInstantShift {
    /**
     * Players who shifted through the window. The forced shift can read this set to skip its
     * half-health step. An entry stays until clearSkipHalfHealth removes it.
     */
    private static final Set<UUID> SKIP_HALF_HEALTH = ConcurrentHashMap.newKeySet();

    private BarrelInstantShift() {}

    /** Inside the shift window, a free shifter leaves the barrel and shifts at once at full health. */
    public static boolean tryInstantShift(class_3222 player) {
        // All three must hold: the window is open, the player is not cuffed, and the player has
        // some shifter power. Otherwise nothing is touched and the call returns false.
        if (!ShiftWindowTracker.isInWindow(player.method_5667()) || DaotCompat.isCuffed(player) || !DaotCompat.hasAnyShifterPower(player)) {
            return false;
        }
        // The barrel is left before the shift, and the skip flag is set before forceShiftPlayer so
        // that the shift can see it.
        despawnBarrelIfRiding(player);
        SKIP_HALF_HEALTH.add(player.method_5667());
        ModNetworking.forceShiftPlayer(player);
        // Closing the window makes a second press within the same window fail the check above.
        ShiftWindowTracker.clear(player.method_5667());
        return true;
    }

    /** A player riding a barrel leaves it, and the barrel goes. */
    public static boolean despawnBarrelIfRiding(class_3222 player) {
        // Only a TransportBarrelEntity vehicle counts. A player riding anything else is left as
        // they are.
        if (!(player.method_5854() instanceof TransportBarrelEntity barrel)) {
            return false;
        }
        barrel.ejectRiderForShift(player);
        return true;
    }

    public static void applyBarrelShiftStaminaCost(class_3222 player) {
        // A cost of zero or less spends no stamina.
        int cost = ModGameRules.barrelShiftStaminaUse();
        if (cost > 0) {
            ModNetworking.consumeStamina(player.method_5667(), cost);
        }
    }

    public static boolean shouldSkipHalfHealth(UUID playerId) {
        return SKIP_HALF_HEALTH.contains(playerId);
    }

    public static void clearSkipHalfHealth(UUID playerId) {
        SKIP_HALF_HEALTH.remove(playerId);
    }
}
