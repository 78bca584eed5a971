/*
 * Reacts to a barrel hitting a villager according to the villager's titan power. For COLOSSAL,
 * tryColossalOnImpact sends a pre-shift effect to nearby or tracking players, strips the power,
 * removes the barrel and the villager, and queues a PendingNuke. tickWorld runs per server world
 * and first advances pending entries, holding chunk tickets until the 17×17 chunk area is ready or
 * the wait cap is hit. beginNuke then spawns a ColossalTitanEntity in explosion phase 1, which
 * tickActive drives for a fixed number of ticks before discarding it. Other powers only get the
 * health cut in applyShifterImpactHealth, and both maps are static and filtered per world by
 * registry key.
 */
package com.melrevex;

import com.melrevex.entity.TransportBarrelEntity;
import com.melrevex.mixin.ColossalTitanNukeAccessor;
import com.melrevex.mixin.ModNetworkingInvoker;

import daot.ColossalTitanEntity;
import daot.DannysAot;
import daot.TitanPowerData;
import daot.TitanPowerHelper;
import daot.TitanPowerType;
import daot.network.ModNetworking;
import daot.network.PreshiftEffectPayload;
import daot.network.TitanSpawnPayload;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_1646;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3230;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5321;

/**
 * Handles barrel impacts on villagers that hold a titan power:
 * - A Colossal villager loses its power, is removed together with the barrel,
 *   and a Colossal Titan is spawned straight into its explosion phase once the
 *   surrounding chunks are loaded.
 * - Any other shifter is knocked down to 10% of its max health.
 */
public final class BarrelVillagerShift {
    // Ticks the spawned titan is driven before it is discarded.
    private static final int NUKE_TITAN_LIFE_TICKS = 22;
    private static final int NUKE_TICKET_RADIUS = 15;
    /**
     * With r = 8, the area spans -8..8 on each axis, so 17×17 = 289 chunks are requested and
     * checked around the impact.
     */
    private static final int NUKE_PRELOAD_CHUNKS = 8;
    /**
     * Caps the wait for chunks at this many tickPending calls; the nuke then starts even if the
     * area is not ready.
     */
    private static final int NUKE_MAX_WAIT_TICKS = 15;

    /**
     * The ticket is re-added on every tick while a nuke is pending or active, through
     * keepNukeChunksLoaded.
     */
    private static final class_3230<class_1923> NUKE_TICKET = class_3230.method_20628(
            "melrevex_nuke",
            Comparator.comparingLong(class_1923::method_8324),
            5
    );

    private BarrelVillagerShift() {}

    /**
     * Pending entries are keyed by a random UUID, while active entries are keyed by the spawned
     * titan's UUID.
     */
    private static final Map<UUID, PendingNuke> PENDING_NUKES = new ConcurrentHashMap<>();
    private static final Map<UUID, NukeTitan> ACTIVE_NUKE_TITANS = new ConcurrentHashMap<>();

    /**
     * For any power other than COLOSSAL, this returns false with no side effects. The position is
     * taken from the barrel and the yaw from the villager.
     */
    public static boolean tryColossalOnImpact(TransportBarrelEntity barrel, class_1646 villager, class_3218 world) {
        TitanPowerType power = TitanPowerData.get(world).getPower(villager.method_5667());
        if (power != TitanPowerType.COLOSSAL) {
            return false;
        }

        double x = barrel.method_23317();
        double y = barrel.method_23318();
        double z = barrel.method_23321();
        float yaw = villager.method_36454();

        // Pre-shift effect for players tracking the villager or within 256 blocks.
        int villagerId = villager.method_5628();
        PreshiftEffectPayload nukeFx = new PreshiftEffectPayload(villagerId, true);
        // A set is used so that a player who is both tracking and within range gets the effect
        // only once.
        HashSet<class_3222> viewers = new HashSet<>(PlayerLookup.tracking(villager));
        for (class_3222 viewer : world.method_18456()) {
            if (viewer.method_5649(x, y, z) <= 256 * 256) {
                viewers.add(viewer);
            }
        }
        for (class_3222 viewer : viewers) {
            ServerPlayNetworking.send(viewer, nukeFx);
        }

        TitanPowerHelper.handleVillagerPowerLoss(villager, world);
        barrel.releaseRiderAndDiscard(villager);
        villager.method_31472();

        // The nearest player at impact time is remembered by UUID for explosion attribution; it
        // can be null when the world has no players.
        class_3222 attribution = findNearestPlayer(world, x, y, z);
        UUID pendingId = UUID.randomUUID();
        PENDING_NUKES.put(pendingId, new PendingNuke(
                world.method_27983(),
                x,
                y,
                z,
                yaw,
                attribution != null ? attribution.method_5667() : null,
                new HashSet<>(viewers.stream().map(class_1297::method_5667).toList()),
                0
        ));
        // Tickets go in right away so that chunk loading begins before the first tickPending call.
        keepNukeChunksLoaded(world, x, z);

        MelreVexMod.LOGGER.info("Colossal villager nuke queued at ({}, {}, {})", x, y, z);
        return true;
    }

    public static void applyShifterImpactHealth(class_1646 villager, class_3218 world) {
        TitanPowerType power = TitanPowerData.get(world).getPower(villager.method_5667());
        if (power == null || power == TitanPowerType.COLOSSAL) {
            return;
        }

        // Non-colossal shifters drop to 10% of max health (at least 1).
        float remaining = remainingAfterImpact(villager.method_6063(), villager.method_6032());
        villager.method_6033(remaining);
    }

    /**
     * Never raises health. Example: with max 20 and current 15, the result is min(15, max(1, 2)) =
     * 2. With max 5 and current 4, the floor of 1 applies. A current value of 0.5 stays 0.5.
     */
    static float remainingAfterImpact(float maxHealth, float currentHealth) {
        return Math.min(currentHealth, Math.max(1F, maxHealth * 0.1F));
    }

    public static void tickWorld(class_3218 world) {
        // Pending nukes are handled before active titans in each world tick.
        tickPending(world);
        tickActive(world);
    }

    private static void tickPending(class_3218 world) {
        List<UUID> startNow = new ArrayList<>();
        for (Map.Entry<UUID, PendingNuke> entry : PENDING_NUKES.entrySet()) {
            PendingNuke pending = entry.getValue();
            // Each world's tick handles only the entries queued for that world.
            if (!pending.worldKey.equals(world.method_27983())) {
                continue;
            }

            keepNukeChunksLoaded(world, pending.x, pending.z);
            // waitedTicks starts at 0 and is incremented before the test, so the 15th call for
            // this world starts the nuke regardless of chunk state.
            pending.waitedTicks++;
            if (pending.waitedTicks >= NUKE_MAX_WAIT_TICKS || nukeAreaReady(world, pending.x, pending.z)) {
                startNow.add(entry.getKey());
            }
        }

        for (UUID id : startNow) {
            // Removal happens after iteration; the null check covers an entry already removed.
            PendingNuke pending = PENDING_NUKES.remove(id);
            if (pending != null) {
                beginNuke(world, pending);
            }
        }
    }

    private static void tickActive(class_3218 world) {
        Iterator<Map.Entry<UUID, NukeTitan>> it = ACTIVE_NUKE_TITANS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, NukeTitan> entry = it.next();
            NukeTitan state = entry.getValue();
            if (!state.worldKey.equals(world.method_27983())) {
                continue;
            }

            keepNukeChunksLoaded(world, state.x, state.z);
            // When the titan no longer resolves, the countdown still runs, so the entry is removed
            // on schedule.
            class_1297 entity = world.method_14190(entry.getKey());
            if (entity instanceof ColossalTitanEntity titan) {
                if (!titan.method_31481() && !world.method_37118(titan.method_24515())) {
                    titan.method_5773();
                }
            }

            // The lifetime is counted in this world's tickWorld calls, and reaching 0 removes the
            // entry and discards the titan if it is found.
            state.ticksRemaining--;
            if (state.ticksRemaining > 0) {
                continue;
            }

            it.remove();
            if (entity instanceof ColossalTitanEntity titan) {
                titan.method_31472();
            }
        }
    }

    /**
     * Order matters: the titan is configured and spawned first, and only then is it cast to the
     * accessor to set its explosion centre and phase 1. The cast requires that accessor to be
     * applied to ColossalTitanEntity.
     */
    private static void beginNuke(class_3218 world, PendingNuke pending) {
        double x = pending.x;
        double y = pending.y;
        double z = pending.z;
        keepNukeChunksLoaded(world, x, z);

        ModNetworking.spawnShiftLightning(world, x, y, z);
        ColossalTitanEntity titan = new ColossalTitanEntity(DannysAot.COLOSSAL_TITAN, world);
        titan.method_5808(x, y, z, pending.yaw, 0F);
        titan.method_5636(pending.yaw);
        titan.method_5847(pending.yaw);
        titan.setTransformationTicks(0);
        titan.method_5684(true);
        titan.method_5648(true);
        titan.method_5803(true);
        titan.method_5977(true);
        titan.method_5875(true);
        world.method_8649(titan);

        ColossalTitanNukeAccessor nuke = (ColossalTitanNukeAccessor) titan;
        nuke.setCrouchShifted(false);
        nuke.setExplosionCenterX(x);
        nuke.setExplosionCenterY(y);
        nuke.setExplosionCenterZ(z);
        nuke.setNukeDebrisSpawned(0);
        nuke.setExplosionPhase(1);

        // Shift thunder sound high above the impact.
        world.method_60511(null, x, y + 30.0, z, class_3417.field_15152,
                class_3419.field_15245, 15.0F, 0.2F);

        // A stored UUID is looked up through the server's player list, and if that player is
        // offline the result is null with no fallback. The nearest player is used only when no
        // UUID was stored.
        class_3222 attribution = pending.attributionId != null
                ? world.method_8503().method_3760().method_14602(pending.attributionId)
                : findNearestPlayer(world, x, y, z);
        // The explosion is triggered only with a player to attribute it to. Any failure is logged
        // at debug level so that the spawn payload and registration still happen.
        if (attribution != null) {
            try {
                ModNetworkingInvoker.invokeTriggerTransformationExplosion(
                        world, x, y, z, attribution, 20.0, 30.0F, 3.0
                );
            } catch (Throwable t) {
                MelreVexMod.LOGGER.debug("triggerTransformationExplosion failed", t);
            }
        }

        TitanSpawnPayload spawnPayload = new TitanSpawnPayload(x, y, z, titan.method_5628(), 6);
        // Recipients are players tracking the impact block, plus those in this world who were
        // stored viewers or are within 256 blocks.
        HashSet<class_3222> recipients = new HashSet<>(
                PlayerLookup.tracking(world, class_2338.method_49637(x, y, z))
        );
        for (class_3222 player : world.method_18456()) {
            if (pending.viewerIds.contains(player.method_5667()) || player.method_5649(x, y, z) <= 256 * 256) {
                recipients.add(player);
            }
        }
        for (class_3222 recipient : recipients) {
            ServerPlayNetworking.send(recipient, spawnPayload);
        }

        ACTIVE_NUKE_TITANS.put(titan.method_5667(), new NukeTitan(
                world.method_27983(), x, y, z, NUKE_TITAN_LIFE_TICKS
        ));
        MelreVexMod.LOGGER.info("Colossal villager nuke started at ({}, {}, {})", x, y, z);
    }

    private static void keepNukeChunksLoaded(class_3218 world, double x, double z) {
        // The ticket centres on the chunk containing x, z, and the y of 0 only feeds the
        // block-to-chunk conversion.
        class_1923 center = new class_1923(class_2338.method_49637(x, 0, z));
        world.method_14178().method_17297(NUKE_TICKET, center, NUKE_TICKET_RADIUS, center);

        int r = NUKE_PRELOAD_CHUNKS;
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                // Each chunk in the square is requested directly, in addition to the ticket.
                world.method_8497(center.field_9181 + dx, center.field_9180 + dz);
            }
        }
    }

    /**
     * Returns false at the first chunk in the 17×17 square that fails the world's check.
     */
    private static boolean nukeAreaReady(class_3218 world, double x, double z) {
        class_1923 center = new class_1923(class_2338.method_49637(x, 0, z));
        int r = NUKE_PRELOAD_CHUNKS;
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                if (!world.method_39998(new class_1923(center.field_9181 + dx, center.field_9180 + dz))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Compares squared distances, and on a tie keeps the earlier player. It returns null when the
     * world has no players.
     */
    private static class_3222 findNearestPlayer(class_3218 world, double x, double y, double z) {
        class_3222 best = null;
        double bestDist = Double.MAX_VALUE;
        for (class_3222 player : world.method_18456()) {
            double dist = player.method_5649(x, y, z);
            if (dist < bestDist) {
                bestDist = dist;
                best = player;
            }
        }
        return best;
    }

    private static final class PendingNuke {
        final class_5321<class_1937> worldKey;
        final double x;
        final double y;
        final double z;
        final float yaw;
        final UUID attributionId;
        final HashSet<UUID> viewerIds;
        /**
         * The only mutable field, counted up by tickPending as the wait cap.
         */
        int waitedTicks;

        PendingNuke(class_5321<class_1937> worldKey, double x, double y, double z,
                    float yaw,
                    UUID attributionId, HashSet<UUID> viewerIds, int waitedTicks) {
            this.worldKey = worldKey;
            this.x = x;
            this.y = y;
            this.z = z;
            this.yaw = yaw;
            this.attributionId = attributionId;
            this.viewerIds = viewerIds;
            this.waitedTicks = waitedTicks;
        }
    }

    private static final class NukeTitan {
        final class_5321<class_1937> worldKey;
        final double x;
        final double y;
        final double z;
        /**
         * Counted down once per tickActive call for this world, and the entry is removed once it
         * reaches 0.
         */
        int ticksRemaining;

        NukeTitan(class_5321<class_1937> worldKey, double x, double y, double z, int ticksRemaining) {
            this.worldKey = worldKey;
            this.x = x;
            this.y = y;
            this.z = z;
            this.ticksRemaining = ticksRemaining;
        }
    }
}
