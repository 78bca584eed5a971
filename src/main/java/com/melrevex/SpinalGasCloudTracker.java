/*
 * Runs lingering gas clouds. spawn records a cloud, plays the steam sound, sends an opening
 * particle burst and loads the chunks around it. tickWorld then handles each cloud of that world:
 * it counts down the cloud's life, keeps its chunks loaded, sends particles and tries to inject
 * nearby living players and villagers through DaotCompat. A target is retried on every tick until
 * an injection succeeds; after that the cloud's hit set makes it skip the target. All worlds share
 * one plain list of clouds, and a cloud is removed once its ticks run out.
 */
package com.melrevex;

import com.melrevex.compat.DaotCompat;
import com.melrevex.config.MelreVexConfig;

import daot.DannysAot;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1646;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3230;
import net.minecraft.class_3419;
import net.minecraft.class_5321;

public final class SpinalGasCloudTracker {
    /**
     * Fallback radius used when the configured radius is below 4.
     */
    public static final double RADIUS = 64.0D;
    /**
     * Fallback life of 800 ticks, used when the configured duration is below 40.
     */
    public static final int DURATION_TICKS = 20 * 40;
    /**
     * Used both as the ticket radius and as the radius of the preloaded circle of chunks.
     */
    private static final int CLOUD_TICKET_RADIUS = 5;
    private static final class_3230<class_1923> GAS_TICKET = class_3230.method_20628(
            "melrevex_gas",
            Comparator.comparingLong(class_1923::method_8324),
            5);

    /**
     * Plain ArrayList shared by every world's tick; tickWorld removes clouds through its iterator.
     */
    private static final List<Cloud> CLOUDS = new ArrayList<>();

    private SpinalGasCloudTracker() {
    }

    public static void spawn(class_3218 world, double x, double y, double z, String sourceName, boolean isRoyal) {
        double radius = MelreVexConfig.get().gasRadius;
        int duration = MelreVexConfig.get().gasDurationTicks;
        if (radius < 4.0D) {
            radius = RADIUS;
        }
        if (duration < 40) {
            duration = DURATION_TICKS;
        }

        // A null source name is stored as an empty string, so a Cloud never holds null.
        CLOUDS.add(new Cloud(world.method_27983(), x, y, z, sourceName == null ? "" : sourceName, isRoyal, duration, radius));
        world.method_43128(null, x, y, z, daot.ModSounds.STEAM_POOF, class_3419.field_15245, 3.0F, 0.85F);
        // One large burst spread over 55% of the radius horizontally and 2 blocks vertically.
        spawnForcedParticles(world, x, y + 0.5D, z, 220, radius * 0.55D, 2.0D, radius * 0.55D, 0.04D);

        // 80 single particles at random points in the disk, each with its own random drift, sent
        // with a count of 0 and speed 1.0.
        for (int i = 0; i < 80; i++) {
            double[] o = sampleDisk(world, radius);
            spawnForcedParticles(
                    world,
                    x + o[0],
                    y + 0.3D + world.field_9229.method_43058() * 3.0D,
                    z + o[1],
                    0,
                    (world.field_9229.method_43058() - 0.5D) * 0.12D,
                    0.12D,
                    (world.field_9229.method_43058() - 0.5D) * 0.12D,
                    1.0D);
        }

        keepCloudChunksLoaded(world, x, z);
    }

    public static void tickWorld(class_3218 world) {
        if (CLOUDS.isEmpty()) {
            return;
        }
        Iterator<Cloud> it = CLOUDS.iterator();
        while (it.hasNext()) {
            Cloud cloud = it.next();
            if (!cloud.worldKey.equals(world.method_27983())) {
                continue;
            }
            // The decrement comes first, so a cloud with 800 ticks runs its particle and inhale
            // steps 800 times, the last at ticksLeft 0.
            cloud.ticksLeft--;
            keepCloudChunksLoaded(world, cloud.x, cloud.z);
            spawnParticles(world, cloud);
            inhaleNearby(world, cloud);
            if (cloud.ticksLeft <= 0) {
                it.remove();
            }
        }
    }

    private static void spawnParticles(class_3218 world, Cloud cloud) {
        double radius = cloud.radius;
        for (int i = 0; i < 96; i++) {
            double[] o = sampleDisk(world, radius);
            double oy = world.field_9229.method_43058() * 4.0D;
            spawnForcedParticles(
                    world,
                    cloud.x + o[0],
                    cloud.y + 0.25D + oy,
                    cloud.z + o[1],
                    0,
                    (world.field_9229.method_43058() - 0.5D) * 0.14D,
                    0.08D + world.field_9229.method_43058() * 0.08D,
                    (world.field_9229.method_43058() - 0.5D) * 0.14D,
                    1.0D);
        }
        // Besides the 96 scattered particles, one burst of 64 around the center, spread over 75%
        // of the radius.
        spawnForcedParticles(
                world,
                cloud.x,
                cloud.y + 1.0D,
                cloud.z,
                64,
                radius * 0.75D,
                2.5D,
                radius * 0.75D,
                0.025D);
    }

    /** Sends force-rendered particles to every player within 192 blocks. */
    private static void spawnForcedParticles(
            class_3218 world,
            double x,
            double y,
            double z,
            int count,
            double dx,
            double dy,
            double dz,
            double speed) {
        // 192 squared is 36864, compared with each player's squared distance.
        double maxSq = 192.0D * 192.0D;
        for (class_3222 player : world.method_18456()) {
            if (player.method_5649(x, y, z) > maxSq) {
                continue;
            }
            world.method_14166(player, DannysAot.NAPE_STEAM_PARTICLE, true, x, y, z, count, dx, dy, dz, speed);
        }
    }

    private static double[] sampleDisk(class_3218 world, double radius) {
        double angle = world.field_9229.method_43058() * Math.PI * 2.0D;
        // Taking the square root of a uniform draw spreads points evenly over the disk's area
        // instead of crowding the center; a draw of 0.25 lands at half the radius.
        double dist = Math.sqrt(world.field_9229.method_43058()) * radius;
        return new double[]{Math.cos(angle) * dist, Math.sin(angle) * dist};
    }

    private static void inhaleNearby(class_3218 world, Cloud cloud) {
        double radius = cloud.radius;
        // A target must lie in this box, from 8 below to 16 above the center, and also within the
        // radius of the center in 3D, so at radius 64 the box sets the height limit.
        class_238 box = new class_238(
                cloud.x - radius, cloud.y - 8.0D, cloud.z - radius,
                cloud.x + radius, cloud.y + 16.0D, cloud.z + radius);
        double r2 = radius * radius;

        for (class_3222 player : world.method_8390(
                class_3222.class,
                box,
                p -> p.method_5805() && p.method_5649(cloud.x, cloud.y, cloud.z) <= r2)) {
            // Targets already injected by this cloud are skipped; failed attempts are tried again
            // on later ticks.
            if (cloud.hit.contains(player.method_5667())) {
                continue;
            }
            if (DaotCompat.tryInjectFromGas(player, cloud.sourceName, cloud.isRoyal)) {
                // Only a successful injection is recorded and announced.
                cloud.hit.add(player.method_5667());
                player.method_7353(
                        class_2561.method_43471("message.melrevex.gas_inhaled"),
                        true);
            }
        }

        // Villagers go through the same test and record, but get no message.
        for (class_1646 villager : world.method_8390(
                class_1646.class,
                box,
                v -> v.method_5805() && v.method_5649(cloud.x, cloud.y, cloud.z) <= r2)) {
            if (cloud.hit.contains(villager.method_5667())) {
                continue;
            }
            if (DaotCompat.tryInjectVillagerFromGas(villager, cloud.sourceName, cloud.isRoyal)) {
                cloud.hit.add(villager.method_5667());
            }
        }
    }

    /** Adds a chunk ticket at the cloud's center and loads the chunks in a rough circle around it. */
    private static void keepCloudChunksLoaded(class_3218 world, double x, double z) {
        // The chunk comes from x and z alone; y is passed as 0 because only the column matters.
        class_1923 center = new class_1923(class_2338.method_49637(x, 0.0D, z));
        world.method_14178().method_17297(GAS_TICKET, center, CLOUD_TICKET_RADIUS, center);
        int preload = CLOUD_TICKET_RADIUS;
        for (int dx = -preload; dx <= preload; dx++) {
            for (int dz = -preload; dz <= preload; dz++) {
                // Keeps offsets with dx² + dz² at most r² + r, a little wider than a true circle;
                // with r 5 the limit is 30, so (5, 2) at 29 is kept and (5, 3) at 34 is not.
                if (dx * dx + dz * dz <= preload * preload + preload) {
                    world.method_8497(center.field_9181 + dx, center.field_9180 + dz);
                }
            }
        }
    }

    private static final class Cloud {
        final class_5321<class_1937> worldKey;
        final double x;
        final double y;
        final double z;
        final double radius;
        final String sourceName;
        final boolean isRoyal;
        /**
         * UUIDs this cloud has injected successfully, players and villagers in one set.
         */
        final Set<UUID> hit = new HashSet<>();
        /**
         * Counted down once per tick in tickWorld; the cloud is removed once it reaches 0 or
         * below.
         */
        int ticksLeft;

        Cloud(class_5321<class_1937> worldKey, double x, double y, double z, String sourceName, boolean isRoyal, int ticksLeft, double radius) {
            this.worldKey = worldKey;
            this.x = x;
            this.y = y;
            this.z = z;
            this.sourceName = sourceName;
            this.isRoyal = isRoyal;
            this.ticksLeft = ticksLeft;
            this.radius = radius;
        }
    }
}
