/*
 * Follows each grabbed player from the grab to the landing. markGrabbed records the player with
 * the grabbing beast's id, and tick, once per server tick, moves each record from held to thrown
 * to removed. A held player counts as thrown on the first tick it is off the grab hand and fails
 * method_24828, which opens ShiftWindowTracker's airborne window; a thrown player is passed to
 * ShiftWindowTracker.onLanded once method_24828 holds. The concurrent map lets markGrabbed add
 * entries while tick iterates, with no ConcurrentModificationException.
 */
package com.melrevex;

import com.melrevex.compat.BeastPlayerThrowBridge;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/** Players grabbed by the Beast Titan: once thrown they get the shift window, as a barrel rider does. */
public final class ThrownPlayerTracker {
    private static final Map<UUID, Grab> GRABBED = new ConcurrentHashMap<>();

    private ThrownPlayerTracker() {}

    public static void markGrabbed(UUID player, UUID beast) {
        // A second grab of the same player replaces its record, which resets thrown to false.
        GRABBED.put(player, new Grab(beast));
    }

    public static void tick(MinecraftServer server) {
        Iterator<Map.Entry<UUID, Grab>> it = GRABBED.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Grab> entry = it.next();
            Grab grab = entry.getValue();
            class_3222 player = server.method_3760().method_14602(entry.getKey());
            // A record is dropped when the player lookup returns null or fails method_5805. Before
            // the throw it is also dropped when the beast is gone; after the throw the beast no
            // longer matters.
            if (player == null || !player.method_5805() || (!grab.thrown && !beastAlive(server, grab.beast))) {
                it.remove();
                continue;
            }
            if (!grab.thrown) {
                // thrown flips only once, so the airborne window opens a single time per grab.
                if (!BeastPlayerThrowBridge.isRidingBeastGrabHand(player) && !player.method_24828()) {
                    grab.thrown = true;
                    ShiftWindowTracker.openWhileAirborne(player);
                }
            } else if (player.method_24828()) {
                ShiftWindowTracker.onLanded(player);
                it.remove();
            }
        }
    }

    /**
     * Searches every world by UUID; the first world that holds the entity decides, and when no
     * world holds it the beast counts as gone.
     */
    private static boolean beastAlive(MinecraftServer server, UUID beast) {
        for (class_3218 world : server.method_3738()) {
            class_1297 entity = world.method_14190(beast);
            if (entity != null) {
                return entity.method_5805();
            }
        }
        return false;
    }

    /**
     * Per-grab record: beast is fixed at the grab, and thrown goes from false to true at most
     * once.
     */
    private static final class Grab {
        final UUID beast;
        boolean thrown;

        Grab(UUID beast) {
            this.beast = beast;
        }
    }
}
