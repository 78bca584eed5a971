// Stand-in for Fabric API: finds the server players near an entity or a block.
package net.fabricmc.fabric.api.networking.v1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class PlayerLookup {
    /** Players within this many blocks count as tracking. */
    private static final double TRACKING_RANGE = 128.0D;

    private PlayerLookup() {}

    /** The players of the entity's world tracking it: within range, the entity itself excluded. */
    public static Collection<class_3222> tracking(class_1297 entity) {
        class_1937 world = entity.method_37908();
        if (!(world instanceof class_3218 serverWorld)) {
            throw new IllegalArgumentException("Only supported on server worlds");
        }
        List<class_3222> out = near(serverWorld, entity.method_23317(), entity.method_23318(), entity.method_23321());
        out.remove(entity);
        return List.copyOf(out);
    }

    /** The players of the world within range of the block's center. */
    public static Collection<class_3222> tracking(class_3218 world, class_2338 pos) {
        return List.copyOf(near(world, pos.method_10263() + 0.5D, pos.method_10264() + 0.5D, pos.method_10260() + 0.5D));
    }

    /**
     * Fabric API asks the chunk and entity trackers, which follow view distance; this stub uses a
     * fixed distance instead.
     */
    private static List<class_3222> near(class_3218 world, double x, double y, double z) {
        double max = TRACKING_RANGE * TRACKING_RANGE;
        List<class_3222> out = new ArrayList<>();
        for (class_3222 player : world.method_18456()) {
            if (player.method_5649(x, y, z) <= max) {
                out.add(player);
            }
        }
        return out;
    }
}
