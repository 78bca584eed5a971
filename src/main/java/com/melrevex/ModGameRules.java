/*
 * Registers one boolean gamerule and offers it next to feature switches taken from the config.
 * infiniteOdmGas can only return true once register has run; before that the field is null and
 * both overloads return false. The other accessors call MelreVexConfig.get() on every call instead
 * of caching a value.
 */
package com.melrevex;

import com.melrevex.config.MelreVexConfig;

import net.fabricmc.fabric.api.gamerule.v1.GameRuleFactory;
import net.fabricmc.fabric.api.gamerule.v1.GameRuleRegistry;
import net.minecraft.class_1657;
import net.minecraft.class_1928;
import net.minecraft.class_1937;

public final class ModGameRules {
    /** Gamerule that turns on infinite ODM gas; null until {@link #register()} runs. */
    public static class_1928.class_4313<class_1928.class_4310> INFINITE_ODM_GAS;

    private ModGameRules() {
    }

    public static void register() {
        // Registered under the name infiniteOdmGas with a default of false.
        INFINITE_ODM_GAS = GameRuleRegistry.register(
                "infiniteOdmGas",
                class_1928.class_5198.field_24094,
                GameRuleFactory.createBooleanRule(false));
    }

    public static boolean autoShift() {
        return MelreVexConfig.get().autoShift;
    }

    public static boolean infiniteStamina() {
        return MelreVexConfig.get().infiniteStamina;
    }

    public static boolean throwCharge() {
        return MelreVexConfig.get().throwCharge;
    }

    public static boolean mixedHold() {
        return MelreVexConfig.get().mixedHold;
    }

    public static boolean fanThrow() {
        return MelreVexConfig.get().fanThrow;
    }

    public static int barrelShiftStaminaUse() {
        return MelreVexConfig.get().barrelShiftStaminaUse;
    }

    public static boolean infiniteOdmGas(class_1937 world) {
        // Returns false for a null world or before registration; otherwise reads the rule from
        // that world's gamerules.
        return world != null && INFINITE_ODM_GAS != null && world.method_8450().method_8355(INFINITE_ODM_GAS);
    }

    public static boolean infiniteOdmGas(class_1657 player) {
        // A null player gives false; otherwise the answer comes from the world overload with the
        // player's world.
        return player != null && infiniteOdmGas(player.method_37908());
    }
}
