/*
 * Keeps per-beast hold state in three static concurrent maps keyed by the beast's UUID: the
 * ordered barrel UUIDs it carries, the server tick its phase-2 hold began, and the tick of its
 * last launch. start registers barrels and plays the scoop sound, while markPhase2Hold and
 * getThrowCharge turn hold time into a 0–1 charge. launchBarrelProjectile then throws either every
 * launchable barrel in a fan or only the first one, re-indexing the rest and restarting the
 * charge. tick runs each server tick, cancelling sessions whose beast or barrels can no longer be
 * found, and clear removes all three entries for a beast.
 */
package com.melrevex;

import com.melrevex.config.MelreVexConfig;
import com.melrevex.entity.TransportBarrelEntity;

import daot.BeastTitanEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

/**
 * Tracks barrels held by the beast titan and performs the throw.
 */
public final class BarrelThrowSession {
    public static final float DEFAULT_ROCK_SPEED = 6.75F;
    /**
     * The throw in this class takes gravity from the config's gravity value rather than from these
     * constants.
     */
    public static final float DEFAULT_GRAVITY = 0.025F;

    /**
     * List order is meaningful: each barrel's hold index equals its position, and the first entry
     * is the one set as the beast's grabbed entity.
     */
    private static final Map<UUID, List<UUID>> BEAST_TO_BARRELS = new ConcurrentHashMap<>();
    /** Tick when current phase-2 hold started (charge is measured from here). */
    private static final Map<UUID, Integer> HOLD_PHASE2_START_TICK = new ConcurrentHashMap<>();
    /** Prevent double launch within the same tick. */
    private static final Map<UUID, Integer> LAUNCHED_THIS_TICK = new ConcurrentHashMap<>();

    private BarrelThrowSession() {}

    /**
     * Returns with no state change on a null or empty list. Otherwise it overwrites any earlier
     * list for this beast, assigns hold indices 0..n-1 in list order and makes the first barrel
     * the grabbed entity.
     */
    public static void start(BeastTitanEntity beast, List<TransportBarrelEntity> barrels) {
        if (barrels == null || barrels.isEmpty()) {
            return;
        }

        List<UUID> ids = new ArrayList<>(barrels.size());
        for (int i = 0; i < barrels.size(); i++) {
            TransportBarrelEntity barrel = barrels.get(i);
            ids.add(barrel.method_5667());
            barrel.setHoldIndex(i);
            barrel.beginBeastHold(beast);
        }
        BEAST_TO_BARRELS.put(beast.method_5667(), ids);
        beast.setGrabbedEntityId(barrels.getFirst().method_5628());
        // markPhase2Hold uses putIfAbsent, so a start tick left over from an earlier hold would
        // survive and make the new charge start out already high.
        HOLD_PHASE2_START_TICK.remove(beast.method_5667());
        playScoopSound(beast);
    }

    /** Single-barrel hold. */
    public static void start(BeastTitanEntity beast, TransportBarrelEntity barrel) {
        // List.of rejects null, so a null barrel throws here instead of reaching the empty check.
        start(beast, List.of(barrel));
    }

    /**
     * Only session bookkeeping is dropped; the barrels themselves are not released, which is what
     * cancelAndRelease adds.
     */
    public static void clear(BeastTitanEntity beast) {
        if (beast == null) {
            return;
        }
        BEAST_TO_BARRELS.remove(beast.method_5667());
        HOLD_PHASE2_START_TICK.remove(beast.method_5667());
        LAUNCHED_THIS_TICK.remove(beast.method_5667());
        // The grabbed id is reset only when it resolves to a barrel, so a non-barrel grabbed
        // entity is left in place.
        if (beast.getGrabbedEntityId() != -1) {
            class_1297 grabbed = beast.method_37908().method_8469(beast.getGrabbedEntityId());
            if (grabbed instanceof TransportBarrelEntity) {
                beast.setGrabbedEntityId(-1);
            }
        }
    }

    public static void cancelAndRelease(BeastTitanEntity beast) {
        if (beast == null) {
            return;
        }
        // The barrels must be resolved before clear, because getBarrels reads the map entry that
        // clear removes and would then return an empty list.
        List<TransportBarrelEntity> barrels = getBarrels(beast, beast.method_37908());
        clear(beast);
        for (TransportBarrelEntity barrel : barrels) {
            if (barrel.isHeld()) {
                barrel.releaseHoldSoft();
            }
        }
    }

    public static boolean isActive(BeastTitanEntity beast) {
        return beast != null && BEAST_TO_BARRELS.containsKey(beast.method_5667());
    }

    public static boolean isHolding(BeastTitanEntity beast, TransportBarrelEntity barrel) {
        if (beast == null || barrel == null) {
            return false;
        }
        List<UUID> ids = BEAST_TO_BARRELS.get(beast.method_5667());
        return ids != null && ids.contains(barrel.method_5667());
    }

    /**
     * Counts only barrels that still resolve and pass the live check, not the stored ids.
     */
    public static int remainingCount(BeastTitanEntity beast, class_1937 level) {
        return getBarrels(beast, level).size();
    }

    /**
     * Returns a fresh list in stored order, skipping ids that no longer resolve in this level or
     * fail the live check. It returns an empty list on a non-server level or when no session
     * exists.
     */
    public static List<TransportBarrelEntity> getBarrels(BeastTitanEntity beast, class_1937 level) {
        List<UUID> ids = BEAST_TO_BARRELS.get(beast.method_5667());
        if (ids == null || ids.isEmpty() || !(level instanceof class_3218 serverLevel)) {
            return List.of();
        }

        List<TransportBarrelEntity> out = new ArrayList<>(ids.size());
        for (UUID id : ids) {
            class_1297 entity = serverLevel.method_14190(id);
            if (entity instanceof TransportBarrelEntity barrel && barrel.method_5805()) {
                out.add(barrel);
            }
        }
        return out;
    }

    /** Records the tick the phase-2 hold started, keeping the first one. */
    public static void markPhase2Hold(BeastTitanEntity beast, class_3218 level) {
        if (beast == null) {
            return;
        }
        // putIfAbsent keeps the first tick, so calling this every tick of the hold does not keep
        // resetting the charge.
        HOLD_PHASE2_START_TICK.putIfAbsent(beast.method_5667(), level.method_8503().method_3780());
    }

    /** 0-1 hold charge from phase-2 start to current moment in phase 2. */
    public static float getThrowCharge(BeastTitanEntity beast, class_3218 level) {
        if (!ModGameRules.throwCharge()) {
            return 0F;
        }
        Integer start = HOLD_PHASE2_START_TICK.get(beast.method_5667());
        if (start == null) {
            return 0F;
        }
        // Example: with throwChargeTicks 40, an elapsed time of 10 gives 0.25 and 60 gives 1.0. A
        // configured value below 10, say 4, is raised to 10, so 5 elapsed ticks give 0.5.
        int elapsed = level.method_8503().method_3780() - start;
        int full = Math.max(10, MelreVexConfig.get().throwChargeTicks);
        return Math.min(1F, (float) elapsed / full);
    }

    /**
     * Returns true when the throw was handled, including a repeat call in the same tick and the
     * case where every barrel was an empty gas barrel. It returns false off the server or when no
     * barrels remain.
     */
    public static boolean launchBarrelProjectile(BeastTitanEntity beast) {
        if (!(beast.method_37908() instanceof class_3218 level)) {
            return false;
        }
        int tick = level.method_8503().method_3780();
        Integer already = LAUNCHED_THIS_TICK.get(beast.method_5667());
        // A second call within the same server tick reports success without throwing again.
        if (already != null && already == tick) {
            return true;
        }

        List<TransportBarrelEntity> barrels = new ArrayList<>(getBarrels(beast, level));
        if (barrels.isEmpty()) {
            // A session with no resolvable barrels is stale, so it is dropped here.
            clear(beast);
            return false;
        }

        List<TransportBarrelEntity> launchable = new ArrayList<>(barrels.size());
        for (TransportBarrelEntity barrel : barrels) {
            // Empty gas barrels are released instead of thrown, and the controlling entity, if it
            // is a player, gets a message.
            if (barrel.isGas() && !barrel.isGasFilled()) {
                barrel.releaseHoldSoft();
                if (beast.method_5642() instanceof class_1657 gasThrower) {
                    gasThrower.method_7353(
                            class_2561.method_43471("message.melrevex.gas_empty_throw"), true
                    );
                }
                continue;
            }
            launchable.add(barrel);
        }

        if (launchable.isEmpty()) {
            // The tick is recorded even though nothing flies, so a repeat call in this tick
            // returns true instead of finding an empty session.
            LAUNCHED_THIS_TICK.put(beast.method_5667(), tick);
            clear(beast);
            return true;
        }

        LAUNCHED_THIS_TICK.put(beast.method_5667(), tick);

        MelreVexConfig.Data cfg = MelreVexConfig.get();
        // The charge is read before this method rewrites the phase-2 start tick further down.
        float charge = getThrowCharge(beast, level);
        float speedMul = BarrelThrowPhysics.speedMul(charge, cfg);
        // With the fan rule on, a single launchable barrel still takes the single-throw path
        // below.
        boolean fan = ModGameRules.fanThrow() && launchable.size() > 1;

        if (fan) {
            int total = launchable.size();
            for (int i = 0; i < total; i++) {
                TransportBarrelEntity toThrow = launchable.get(i);
                // Each barrel's yaw offset comes from its index and the fan size. All of them
                // launch in this call, and then the whole session ends.
                float yawOff = BarrelThrowPhysics.fanYawOffset(i, total);
                BarrelThrowPhysics.Launch params = BarrelThrowPhysics.computeLaunch(beast, cfg, yawOff, speedMul, toThrow);
                toThrow.debugFanIndex = i;
                toThrow.debugFanTotal = total;
                toThrow.launchAsCustomProjectile(
                        params.origin().field_1352, params.origin().field_1351, params.origin().field_1350,
                        params.velocity(), cfg.gravity
                );
            }
            clear(beast);
            if (beast.method_5642() instanceof class_1657 thrower) {
                thrower.method_7353(
                        class_2561.method_43469("message.melrevex.thrown_fan", total), true
                );
            }
            return true;
        }

        // Single throw: the lowest-indexed launchable barrel goes straight ahead with no yaw
        // offset.
        TransportBarrelEntity toThrow = launchable.removeFirst();
        BarrelThrowPhysics.Launch params = BarrelThrowPhysics.computeLaunch(beast, cfg, 0F, speedMul, toThrow);
        toThrow.launchAsCustomProjectile(
                params.origin().field_1352, params.origin().field_1351, params.origin().field_1350,
                params.velocity(), cfg.gravity
        );

        if (launchable.isEmpty()) {
            clear(beast);
            if (beast.method_5642() instanceof class_1657 thrower) {
                thrower.method_7353(class_2561.method_43471("message.melrevex.thrown"), true);
            }
        } else {
            // The remaining barrels are re-indexed from 0 in order, which also drops released gas
            // barrels from the list. Example: if A, B and C are held, A is thrown, B becomes index
            // 0 and the grabbed entity, and C becomes index 1.
            List<UUID> ids = new ArrayList<>(launchable.size());
            for (int i = 0; i < launchable.size(); i++) {
                TransportBarrelEntity b = launchable.get(i);
                b.setHoldIndex(i);
                ids.add(b.method_5667());
            }
            BEAST_TO_BARRELS.put(beast.method_5667(), ids);
            beast.setGrabbedEntityId(launchable.getFirst().method_5628());
            // put, not putIfAbsent, so the next barrel's charge starts counting from this tick.
            HOLD_PHASE2_START_TICK.put(beast.method_5667(), tick);
            // The list was stored just above, so isActive passes and the beast stays in phase 2,
            // turning, with the new first barrel attached to its hand.
            keepHoldPose(beast);
            launchable.getFirst().attachToBeastHand(beast);
            if (beast.method_5642() instanceof class_1657 thrower) {
                thrower.method_7353(class_2561.method_43469("message.melrevex.thrown_one", launchable.size()), true);
            }
        }

        return true;
    }

    /**
     * Does nothing without a session, so it cannot put a beast back into phase 2 after clear.
     */
    public static void keepHoldPose(BeastTitanEntity beast) {
        if (!isActive(beast)) {
            return;
        }
        beast.setRockThrowPhase(2);
        beast.setThrowTurning(true);
    }

    private static void playScoopSound(BeastTitanEntity beast) {
        if (beast.method_37908() instanceof class_3218 level) {
            // The sound plays at 40% of the beast's height, with its pitch randomised between 0.9
            // and 1.05.
            level.method_43128(null, beast.method_23317(), beast.method_23318() + beast.method_17682() * 0.4, beast.method_23321(),
                    ModSounds.BARREL_SCOOP, class_3419.field_15248, 1.2F, 0.9F + level.field_9229.method_43057() * 0.15F);
        }
    }

    /**
     * Each level is searched for the beast and its barrels. A session is kept only if the beast is
     * found, passes the live check and is still in its rock-throw sequence, and at least one
     * barrel passes the live check in any level.
     */
    public static void tick(MinecraftServer server) {
        List<UUID> toCancel = new ArrayList<>();
        for (Map.Entry<UUID, List<UUID>> entry : BEAST_TO_BARRELS.entrySet()) {
            BeastTitanEntity beast = null;
            boolean anyBarrel = false;
            for (class_3218 level : server.method_3738()) {
                class_1297 be = level.method_14190(entry.getKey());
                if (be instanceof BeastTitanEntity b) {
                    beast = b;
                }
                for (UUID barrelId : entry.getValue()) {
                    class_1297 ba = level.method_14190(barrelId);
                    if (ba instanceof TransportBarrelEntity t && t.method_5805()) {
                        anyBarrel = true;
                    }
                }
            }
            if (beast == null || !beast.method_5805() || !beast.isInRockThrowSequence() || !anyBarrel) {
                toCancel.add(entry.getKey());
            }
        }

        // Cancellation runs after the scan, using the collected ids.
        for (UUID beastId : toCancel) {
            for (class_3218 level : server.method_3738()) {
                class_1297 be = level.method_14190(beastId);
                if (be instanceof BeastTitanEntity beast) {
                    // When the beast is found, cancelAndRelease clears its map entries and
                    // releases held barrels through the beast's own level.
                    cancelAndRelease(beast);
                    break;
                }
            }
            // If cancelAndRelease already ran, this returns null and the loop is skipped. If the
            // beast could not be found, every level is searched here for each barrel, and any that
            // are still held are released.
            List<UUID> barrelIds = BEAST_TO_BARRELS.remove(beastId);
            HOLD_PHASE2_START_TICK.remove(beastId);
            if (barrelIds != null) {
                for (UUID barrelId : barrelIds) {
                    for (class_3218 level : server.method_3738()) {
                        class_1297 ba = level.method_14190(barrelId);
                        if (ba instanceof TransportBarrelEntity barrel && barrel.isHeld()) {
                            barrel.releaseHoldSoft();
                            break;
                        }
                    }
                }
            }
        }
    }
}
