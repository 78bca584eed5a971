/*
 * Mod initialization runs once per test class; before each test the config is reset, a new server
 * is started and the floor is laid over x and z from -40 to 40, an 81 by 81 square. The helpers
 * place players, barrels and villagers at y 64, one above that floor. saw looks through a player's
 * received messages for a translation key.
 */
package com.melrevex;

import com.melrevex.config.MelreVexConfig;
import com.melrevex.entity.TransportBarrelEntity;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_1299;
import net.minecraft.class_1646;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/** Loads the mod once, as the game does, and gives each test a fresh server with a stone floor at y 63. */
public abstract class ModTestBase {
    protected MinecraftServer server;
    protected class_3218 world;

    @BeforeAll
    static void loadMod() {
        FabricLoaderImpl.INSTANCE.initializeMods();
    }

    @BeforeEach
    void startServer() {
        // Resetting to a new Data before the server starts means values a previous test changed
        // through MelreVexConfig.get() do not carry over.
        MelreVexConfig.setAndSave(new MelreVexConfig.Data());
        server = MinecraftServer.start();
        world = server.method_30002();
        for (int x = -40; x <= 40; x++) {
            for (int z = -40; z <= 40; z++) {
                world.method_8501(new class_2338(x, 63, z), class_2246.field_10340.method_9564());
            }
        }
    }

    protected class_3222 player(String name, double x, double z) {
        class_3222 player = server.addPlayer(name);
        player.method_5808(x, 64, z, 0, 0);
        // Packets sent while the player joins and moves are cleared, so
        // ServerPlayNetworking.sentTo in a test reports only what the test's own actions caused.
        ServerPlayNetworking.clearSent(player);
        return player;
    }

    protected TransportBarrelEntity barrel(int kind, double x, double z) {
        TransportBarrelEntity barrel = new TransportBarrelEntity(world, x, 64, z, kind);
        world.method_8649(barrel);
        return barrel;
    }

    protected class_1646 villager(double x, double z) {
        class_1646 villager = class_1299.field_6077.method_5883(world);
        villager.method_5808(x, 64, z, 0, 0);
        world.method_8649(villager);
        return villager;
    }

    protected boolean saw(class_3222 player, String key) {
        // Only the key is compared and message arguments are ignored, so tests that need the
        // arguments inspect player.messages directly.
        return player.messages.stream().anyMatch(m -> m.text().getKey().equals(key));
    }
}
