// Stand-in for Minecraft: the server (worlds, players, game rules, the tick), and the start a launch calls.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.CommonLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_5321;
import net.minecraft.class_5455;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinecraftServer {
    public static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324();
    private final class_1928 gameRules = new class_1928();
    private int ticks;

    public MinecraftServer() {
        worlds.put(class_1937.field_25179, new class_3218(this, class_1937.field_25179));
        worlds.put(class_1937.field_25180, new class_3218(this, class_1937.field_25180));
    }

    /** Starts a server as the game does: lifecycle events, tags loaded, started. */
    public static MinecraftServer start() {
        MinecraftServer server = new MinecraftServer();
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
        // The registries are empty here; on a real server the listeners get the loaded registry
        // manager.
        CommonLifecycleEvents.TAGS_LOADED.invoker().onTagsLoaded(class_5455.EMPTY, false);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        return server;
    }

    /** The stand-in launch: a server with a stone floor, one player, 100 ticks, then a stop; on the client side the client joins as that player and ticks and draws a frame with each server tick. */
    public static void launch(String side) {
        long begin = System.nanoTime();
        LOGGER.info("Starting minecraft server version 1.21.1 (stand-in, {} side)", side);
        MinecraftServer server = start();
        LOGGER.info("Preparing level \"world\"");
        class_3218 overworld = server.method_30002();
        for (int x = -16; x <= 16; x++) for (int z = -16; z <= 16; z++) overworld.method_8501(new class_2338(x, 63, z), class_2246.field_10340.method_9564());
        LOGGER.info("Done ({}s)! For help, type \"help\"", String.format("%.3f", (System.nanoTime() - begin) / 1.0e9));
        class_3222 player = server.addPlayer("Player");
        player.method_5808(0.5, 64, 0.5, 0, 0);
        class_310 client = side.equals("client") ? new class_310() : null;
        if (client != null) client.join(player);
        for (int i = 0; i < 100; i++) {
            server.tick();
            if (client != null) {
                client.tick();
                client.render(0.0F);
            }
        }
        if (client != null) client.leave();
        server.disconnect(player);
        server.stop();
    }

    public void stop() {
        LOGGER.info("Stopping server");
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        for (class_3222 p : new ArrayList<>(playerManager.method_14571())) disconnect(p);
        // This only logs here; Minecraft saves every world and player at this point.
        LOGGER.info("Saving worlds");
    }

    public class_3324 method_3760() { return playerManager; }

    /**
     * This returns a copy here; Minecraft returns the live collection of worlds.
     */
    public Iterable<class_3218> method_3738() { return new ArrayList<>(worlds.values()); }

    public class_3218 method_3847(class_5321<class_1937> key) { return worlds.get(key); }

    public class_3218 method_30002() { return worlds.get(class_1937.field_25179); }

    public class_1928 method_3767() { return gameRules; }

    public int method_3780() { return ticks; }

    /** A player joins: placed in the overworld, the join event fires. */
    public class_3222 addPlayer(String name) {
        class_3222 player = new class_3222(this, method_30002(), name);
        player.method_5808(0.5, 64, 0.5, 0, 0);
        method_30002().method_8649(player);
        playerManager.method_14571().add(player);
        LOGGER.info("{} joined the game", name);
        // The sender argument is null here, where Fabric passes a packet sender, so a listener
        // that sends on join fails.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, null, this);
        return player;
    }

    /** A player leaves: the disconnect event fires, then the player is gone. */
    public void disconnect(class_3222 player) {
        if (!playerManager.method_14571().remove(player)) return;
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, this);
        player.method_5650(net.minecraft.class_1297.class_5529.field_27001);
        LOGGER.info("{} left the game", player.method_5477().getString());
    }

    /** One server tick: each world ticks its entities, then the server tick event. */
    public void tick() {
        ticks++;
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        for (class_3218 world : method_3738()) world.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void tick(int count) { for (int i = 0; i < count; i++) tick(); }

    public List<class_3218> worlds() { return new ArrayList<>(worlds.values()); }
}
