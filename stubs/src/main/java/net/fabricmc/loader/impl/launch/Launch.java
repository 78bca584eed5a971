// Stand-in for Fabric Loader's launch: the main class that initializes the mods and starts the stand-in game.
package net.fabricmc.loader.impl.launch;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.fabricmc.loader.impl.FabricLoaderImpl;

public final class Launch {
    private Launch() {
    }

    /** args[0]: client or server (default server); must match the side the mixin agent was started with. */
    public static void main(String[] args) throws Throwable {
        String side = args.length > 0 ? args[0] : "server";
        String agentSide = System.getProperty("fabric.side");
        if (agentSide == null) {
            System.err.println("The mixin agent is not loaded: run with -javaagent:<stand-in jar>=" + side);
            System.exit(1);
        }
        if (!agentSide.equals(side)) {
            System.err.println("The mixin agent runs the " + agentSide + " side, but the launch asks for " + side
                    + ": run with -javaagent:<stand-in jar>=" + side);
            System.exit(1);
        }
        FabricLoaderImpl.INSTANCE.initializeMods();
        Method launch;
        try {
            launch = Class.forName("net.minecraft.server.MinecraftServer").getMethod("launch", String.class);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            System.err.println("No stand-in game to start: net.minecraft.server.MinecraftServer.launch(String) is missing (" + e + ")");
            System.exit(1);
            return;
        }
        try {
            launch.invoke(null, side);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
