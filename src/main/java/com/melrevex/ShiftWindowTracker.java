/*
 * Tracks when a player may shift, answered by isInWindow. One window stays open while the player
 * is airborne; another is a timed grace period after landing. openWhileAirborne and onLanded open
 * these windows, and players who fail the DaotCompat cuffed or shifter-power checks get none. With
 * auto-shift on, landing keeps the player in the airborne set and calls BarrelInstantShift instead
 * of starting a countdown. tick, called with the server, prunes airborne players who are no longer
 * online and counts down grace periods, prompting again every 40 ticks and sending a notice when a
 * period ends.
 */
package com.melrevex;

import com.melrevex.compat.DaotCompat;
import com.melrevex.config.MelreVexConfig;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class ShiftWindowTracker {
    /**
     * Ticks left in each player's post-landing window.
     */
    private static final Map<UUID, Integer> LAND_GRACE = new ConcurrentHashMap<>();
    /**
     * Players whose window stays open until onLanded, clear, or the player leaves the server.
     */
    private static final Set<UUID> AIRBORNE = ConcurrentHashMap.newKeySet();
    /**
     * Players already shown the prompt in the current window; cleared when a window ends so the
     * next one prompts again.
     */
    private static final Set<UUID> PROMPTED = ConcurrentHashMap.newKeySet();

    private ShiftWindowTracker() {
    }

    public static void openWhileAirborne(class_3222 player) {
        if (DaotCompat.isCuffed(player) || !DaotCompat.hasAnyShifterPower(player)) {
            return;
        }
        AIRBORNE.add(player.method_5667());
        // Being airborne replaces any countdown left over from an earlier landing.
        LAND_GRACE.remove(player.method_5667());
        promptOnce(player);
    }

    public static void onLanded(class_3222 player) {
        AIRBORNE.remove(player.method_5667());
        openLandGrace(player);
    }

    private static void openLandGrace(class_3222 player) {
        // Ineligible players lose their grace and prompt state; onLanded has already taken them
        // out of AIRBORNE.
        if (DaotCompat.isCuffed(player) || !DaotCompat.hasAnyShifterPower(player)) {
            LAND_GRACE.remove(player.method_5667());
            PROMPTED.remove(player.method_5667());
            return;
        }
        if (ModGameRules.autoShift()) {
            player.method_7353(
                    class_2561.method_43471("message.melrevex.shifting")
                            .method_27692(class_124.field_1065),
                    true);
            // The player is put back in AIRBORNE, so isInWindow is already true when
            // tryInstantShift runs, and no countdown starts.
            AIRBORNE.add(player.method_5667());
            LAND_GRACE.remove(player.method_5667());
            PROMPTED.remove(player.method_5667());
            BarrelInstantShift.tryInstantShift(player);
            return;
        }
        // Without auto-shift, open a timed window (at least 20 ticks) to shift after landing.
        int ticks = Math.max(20, MelreVexConfig.get().shiftWindowTicks);
        // Overwrites any running countdown rather than adding to it.
        LAND_GRACE.put(player.method_5667(), ticks);
        promptOnce(player);
    }

    private static void promptOnce(class_3222 player) {
        // Set.add returns false for a player already prompted, so the message goes out once until
        // PROMPTED is cleared.
        if (PROMPTED.add(player.method_5667())) {
            player.method_7353(
                    class_2561.method_43471("message.melrevex.shift_now_instant")
                            .method_27692(class_124.field_1065),
                    true);
        }
    }

    public static boolean isInWindow(UUID playerId) {
        return AIRBORNE.contains(playerId) || LAND_GRACE.containsKey(playerId);
    }

    /**
     * Drops all three kinds of state for the player at once.
     */
    public static void clear(UUID playerId) {
        AIRBORNE.remove(playerId);
        LAND_GRACE.remove(playerId);
        PROMPTED.remove(playerId);
    }

    public static void tick(MinecraftServer server) {
        Iterator<UUID> airIt = AIRBORNE.iterator();
        while (airIt.hasNext()) {
            UUID id = airIt.next();
            // Only players missing from the server's player list are pruned; airborne players who
            // are online stay until onLanded or clear.
            if (server.method_3760().method_14602(id) == null) {
                airIt.remove();
                PROMPTED.remove(id);
            }
        }
        Iterator<Map.Entry<UUID, Integer>> it = LAND_GRACE.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Integer> entry = it.next();
            // The value is decremented before the test, so a 20-tick window closes on the 20th
            // tick after it opened.
            int remaining = entry.getValue() - 1;
            if (remaining <= 0) {
                // A closed window also clears PROMPTED so the next window prompts again; players
                // who are offline get no notice.
                it.remove();
                PROMPTED.remove(entry.getKey());
                class_3222 player = server.method_3760().method_14602(entry.getKey());
                if (player != null) {
                    player.method_7353(
                            class_2561.method_43471("message.melrevex.shift_window_closed")
                                    .method_27692(class_124.field_1080),
                            true);
                }
            } else {
                entry.setValue(remaining);
                // Prompts again at each remaining multiple of 40; a 100-tick window prompts again
                // at 80 and 40.
                if (remaining % 40 == 0) {
                    class_3222 player = server.method_3760().method_14602(entry.getKey());
                    if (player != null) {
                        player.method_7353(
                                class_2561.method_43471("message.melrevex.shift_now_instant")
                                        .method_27692(class_124.field_1065),
                                true);
                    }
                }
            }
        }
    }
}
