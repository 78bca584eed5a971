package com.melrevex;

import com.melrevex.compat.BarrelBeastBridge;
import com.melrevex.config.MelreVexConfig;
import com.melrevex.entity.TransportBarrelEntity;

import daot.BeastTitanEntity;

import net.minecraft.class_1657;
import net.minecraft.class_243;

import org.jetbrains.annotations.Nullable;

/**
 * Launch math for the beast titan's barrel throw: velocity, spawn origin and the spread of
 * multi-barrel throws.
 */
public final class BarrelThrowPhysics {
    /** Throw speed used when the configured speed is not above 0.1. */
    public static final float DEFAULT_ROCK_SPEED = 6.75F;
    public static final float DEFAULT_GRAVITY = 0.025F;
    public static final float FAN_YAW_SPREAD_DEG = 12.0F;             // yaw between neighbouring barrels of a multi-barrel throw.
    public static final double FAN_SPAWN_LATERAL = 1.8;               // blocks between multi-barrel spawns.
    public static final int MAX_FLIGHT_TICKS = 400;                  // flight time limit (20 s).
    public static final double AIR_DRAG = 0.99;
    public static final float BARREL_WIDTH = 0.98F;
    public static final float BARREL_HEIGHT = 1.45F;
    /** Forward launch-origin nudge along velocity (blocks). */
    private static final double LAUNCH_FORWARD_NUDGE = 1.5;

    private BarrelThrowPhysics() {}

    /** A computed launch: spawn origin + world velocity. */
    public record Launch(class_243 origin, class_243 velocity) {}

    /** Charge speed multiplier: 1 + charge * throwChargeBonus (bonus clamped to at least 0). */
    public static float speedMul(float charge, MelreVexConfig.Data config) {
        // A negative bonus is clamped to 0. With a charge of 0.5 and a bonus of 0.4 the multiplier
        // is 1.2.
        return 1.0F + charge * Math.max(0.0F, config.throwChargeBonus);
    }

    /**
     * Per-barrel yaw offset in DEGREES around the aim direction, centered on it. 0 when single.
     */
    public static float fanYawOffset(int index, int count) {
        if (count <= 1) return 0.0F;
        // Spreads the barrels evenly around the aim. For a count of 3 the offsets are -12, 0 and
        // 12 degrees; for a count of 2 they are -6 and 6.
        float start = -FAN_YAW_SPREAD_DEG * (count - 1) / 2.0F;
        return start + index * FAN_YAW_SPREAD_DEG;
    }

    /** Launch with the origin taken from the titan's hand. */
    public static Launch computeLaunch(BeastTitanEntity titan, MelreVexConfig.Data config, float fanYawDeg, float mul) {
        return computeLaunch(titan, config, fanYawDeg, mul, null);
    }

    /**
     * Origin from {@link #resolveLaunchOrigin}, pushed forward by {@link #nudgeAlongVelocity}.
     */
    public static Launch computeLaunch(BeastTitanEntity titan, MelreVexConfig.Data config, float fanYawDeg, float mul, @Nullable TransportBarrelEntity liveBarrel) {
        class_243 velocity = computeVelocity(titan, config, fanYawDeg, mul);
        class_243 origin = resolveLaunchOrigin(titan, liveBarrel);
        return new Launch(nudgeAlongVelocity(origin, velocity), velocity);
    }

    /** Aim direction and scaled throw velocity. */
    public static class_243 computeVelocity(BeastTitanEntity titan, MelreVexConfig.Data config, float fanYawDeg, float mul) {
        // Aim along the titan's yaw, level; a controlling player aims with their own yaw and pitch while
        // the titan is throw-turning.
        double yawRad = Math.toRadians(titan.method_36454());
        double pitchRad = 0.0;
        if (titan.method_5642() instanceof class_1657 rider
                && titan.isThrowTurning()) {
            yawRad = Math.toRadians(rider.method_36454());
            pitchRad = Math.toRadians(rider.method_36455());
        }
        yawRad += Math.toRadians(fanYawDeg);
        double cosP = Math.cos(pitchRad);
        double dirX = -Math.sin(yawRad) * cosP;
        double dirY = -Math.sin(pitchRad);
        double dirZ = Math.cos(yawRad) * cosP;
        // Any configured speed of 0.1 or less falls back to the default. At yaw 0, pitch 0 and mul
        // 1 this gives (0, boost, 6.75).
        float speed = (config.throwSpeed > 0.1F ? config.throwSpeed : DEFAULT_ROCK_SPEED) * mul;
        // The upward boost is added after scaling and is not tilted by pitch, so even a level
        // throw rises.
        return new class_243(dirX * speed, dirY * speed + config.throwUpwardBoost * mul, dirZ * speed);
    }

    /**
     * The spawn point: a live barrel's own position, else the titan's hand center, else an estimate of it.
     */
    public static class_243 resolveLaunchOrigin(BeastTitanEntity titan, @Nullable TransportBarrelEntity liveBarrel) {
        // A barrel that is no longer alive is ignored in favor of the hand position.
        if (liveBarrel != null && liveBarrel.method_5805())
            return liveBarrel.method_19538();
        class_243 handCenter = BarrelBeastBridge.getHandCenterPos(titan);
        return handCenter != null ? handCenter : BarrelBeastBridge.estimateHandCenter(titan);
    }

    /** Push the spawn point forward along the launch velocity. */
    public static class_243 nudgeAlongVelocity(class_243 origin, class_243 velocity) {
        double lenSq = velocity.method_1027();
        // A near-zero velocity has no direction, so the origin is left unchanged.
        if (lenSq <= 1.0E-6) return origin;
        // Scales the velocity to unit length, then by 1.5. A velocity of (0, 0, 6.75) moves the
        // origin 1.5 blocks along +z.
        return origin.method_1019(velocity.method_1021(LAUNCH_FORWARD_NUDGE / Math.sqrt(lenSq)));
    }

    /**
     * Multi-barrel throw: shift the shared launch origin sideways, perpendicular to the horizontal
     * travel direction, keeping the same velocity.
     */
    public static Launch applyFanSpawnOffset(BeastTitanEntity titan, Launch shared, int index, int count) {
        if (count <= 1) return shared;
        class_243 dir = new class_243(shared.velocity().field_1352, 0, shared.velocity().field_1350);
        class_243 sideways;
        // A vertical throw has no horizontal direction, so the sideways axis comes from the
        // titan's yaw.
        if (dir.method_1027() < 1.0E-6) {
            float yawRad = (float) Math.toRadians(titan.method_36454());
            sideways = new class_243(-Math.cos(yawRad), 0, -Math.sin(yawRad));
        }
        else {
            dir = dir.method_1029();
            // (-z, 0, x) is the horizontal vector perpendicular to the travel direction.
            sideways = new class_243(-dir.field_1350, 0, dir.field_1352);
        }
        // Centered on the shared origin. For a count of 3 the offsets are -1.8, 0 and 1.8 blocks;
        // for a count of 2 they are -0.9 and 0.9.
        double offset = (index - (count - 1) / 2.0) * FAN_SPAWN_LATERAL;
        return new Launch(shared.origin().method_1019(sideways.method_1021(offset)), shared.velocity());
    }
}
