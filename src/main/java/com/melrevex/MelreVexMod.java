/*
 * Runs once at mod start and does everything in a fixed order. It loads the settings, then
 * registers the content, the two payload types and the carry and compatibility hooks. After that
 * it attaches the trackers to the server's end-of-tick event and to each world's end-of-tick
 * event, and logs a summary last.
 */
package com.melrevex;

import com.melrevex.compat.CarryOnCompat;
import com.melrevex.config.MelreVexConfig;
import com.melrevex.entity.ModEntities;
import com.melrevex.entity.TransportBarrelEntity;
import com.melrevex.item.ModItems;
import com.melrevex.network.BarrelShakePayload;
import com.melrevex.network.BarrelSmokeFogPayload;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Main entrypoint: loads the settings, registers the barrels and joins their trackers to the server and world ticks. */
public final class MelreVexMod implements ModInitializer {
    public static final String MOD_ID = "melrevex";
    public static final Logger LOGGER = LoggerFactory.getLogger("DAOT-Barrels");

    @Override
    public void onInitialize() {
        // Settings are read before any other registration step runs.
        MelreVexConfig.load();
        ModSounds.register();
        ModEntities.register();
        ModItems.register();
        ModGameRules.register();
        BarrelShakePayload.register();
        BarrelSmokeFogPayload.register();
        BarrelPlayerCarry.register();
        TransportBarrelEntity.registerLoadInteractions();
        CarryOnCompat.register();

        // These trackers take the whole server and run once per server tick, in the order listed.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            BarrelThrowSession.tick(server);
            ShiftWindowTracker.tick(server);
            ThrownPlayerTracker.tick(server);
            InfiniteStaminaHandler.tick(server);
            InfiniteOdmGasHandler.tick(server);
        });
        // These trackers run once for every world on every tick, so each call is given the single
        // world it should update.
        ServerTickEvents.END_WORLD_TICK.register(world -> {
            FlyingBarrelTracker.tickWorld(world);
            SpinalGasCloudTracker.tickWorld(world);
            BarrelVillagerShift.tickWorld(world);
        });
        // The two counts are the sizes of ModEntities.BARREL_TYPES and ModItems.VILLAGER_EGGS as
        // they stand after the registration calls above.
        LOGGER.info("DAOT-Barrels initialized: {} barrel entity types, {} powered villager eggs",
                ModEntities.BARREL_TYPES.size(), ModItems.VILLAGER_EGGS.size());
    }
}
