// Stand-in for Minecraft: ServerWorld (entity lookup by UUID, players, forced particles, chunk manager, the world tick).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 implements class_5425 {
    private final MinecraftServer server;
    private final class_3215 chunkManager = new class_3215(this);

    public class_3218(MinecraftServer server, class_5321<class_1937> key) {
        super(false, key);
        this.server = server;
    }

    @Override public MinecraftServer method_8503() { return server; }

    public class_3215 method_14178() { return chunkManager; }

    public class_1297 method_14190(UUID uuid) { return lookup(uuid); }

    @Override public List<class_3222> method_18456() {
        List<class_3222> out = new ArrayList<>();
        for (class_1297 e : method_27909()) if (e instanceof class_3222 p) out.add(p);
        return out;
    }

    public int method_14199(class_2394 particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.add(new Particle(null, particle, false, x, y, z, count));
        // Counts every player in the world, near or far, unlike vanilla, which returns only the
        // number of players close enough to be sent the particles.
        return method_18456().size();
    }

    public boolean method_14166(class_3222 viewer, class_2394 particle, boolean force, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.add(new Particle(viewer, particle, force, x, y, z, count));
        // Always true here, with no distance check; vanilla returns false when the viewer is too
        // far away to be sent the particles.
        return true;
    }

    /** One world tick: every entity that rides nothing ticks, then its passengers ride along; then the world tick event. */
    public void tick() {
        for (class_1297 entity : method_27909()) {
            if (entity.method_31481() || entity.method_5765()) continue;
            entity.method_5773();
            tickPassengers(entity);
        }
        ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(this);
    }

    private void tickPassengers(class_1297 vehicle) {
        for (class_1297 passenger : vehicle.method_5685()) {
            if (passenger.method_31481() || passenger.method_5854() != vehicle) continue;
            passenger.method_5842();
            tickPassengers(passenger);
        }
    }
}
