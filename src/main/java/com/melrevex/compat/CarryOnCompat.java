/*
 * Stops Carry On from picking up this mod's barrel entities when Carry On is installed, and
 * reports whether a player is carrying something with it. register does nothing without Carry On.
 * Otherwise it adds each type in ModEntities.BARREL_TYPES to Carry On's forbidden entities at
 * once, again after each tag load, and again at server start.
 */
package com.melrevex.compat;

import com.melrevex.MelreVexMod;
import com.melrevex.entity.ModEntities;

import net.fabricmc.fabric.api.event.lifecycle.v1.CommonLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1299;
import net.minecraft.class_1657;
import net.minecraft.class_7923;

import tschipp.carryon.common.carry.CarryOnData;
import tschipp.carryon.common.carry.CarryOnDataManager;
import tschipp.carryon.common.config.ListHandler;

/**
 * Optional Carry On integration. Barrels stay in DAOT-Barrels carry logic;
 * other pickups remain Carry On unless blacklisted here.
 */
public final class CarryOnCompat {
    public static final String MOD_ID = "carryon";

    private CarryOnCompat() {}

    public static boolean isLoaded() {
        return FabricLoader.getInstance().isModLoaded(MOD_ID);
    }

    public static void register() {
        if (!isLoaded()) {
            return;
        }
        blacklistBarrels();
        CommonLifecycleEvents.TAGS_LOADED.register((registries, client) -> blacklistBarrels());
        ServerLifecycleEvents.SERVER_STARTING.register(server -> blacklistBarrels());
        MelreVexMod.LOGGER.info("Carry On detected — barrels use DAOT-Barrels carry, other pickups stay Carry On");
    }

    public static boolean isCarryOnCarrying(class_1657 player) {
        if (!isLoaded() || player == null) {
            return false;
        }
        // Any Throwable from the Carry On API is logged at debug level and answered as not
        // carrying.
        try {
            CarryOnData data = CarryOnDataManager.getCarryData(player);
            return data != null && data.isCarrying();
        } catch (Throwable t) {
            MelreVexMod.LOGGER.debug("Carry On isCarrying check failed", t);
            return false;
        }
    }

    private static void blacklistBarrels() {
        // The try wraps the whole loop, so a failure on one type skips the remaining types in that
        // pass.
        try {
            for (class_1299<?> type : ModEntities.BARREL_TYPES) {
                // Each entry is the type's registry id string taken from class_7923.field_41177.
                ListHandler.addForbiddenEntities(class_7923.field_41177.method_10221(type).toString());
            }
        } catch (Throwable t) {
            MelreVexMod.LOGGER.debug("Carry On entity blacklist failed", t);
        }
    }
}
