/*
 * Lets a beast titan grab transport barrels and finds where its grabbing hand is.
 * tryStartBarrelSession calls findAttachableBarrels to pick grounded barrels within reach, passes
 * them to BarrelThrowSession, and sends the controlling player a status message. The barrels are
 * ranked by distance from the hand center. That center comes first from a recent synced snapshot
 * on the beast, then from the grab hitbox entity, and otherwise from the beast's own position.
 * Config values and game rules are read fresh on each call, with no caching here.
 */
package com.melrevex.compat;

import com.melrevex.BarrelThrowSession;
import com.melrevex.ModGameRules;
import com.melrevex.config.MelreVexConfig;
import com.melrevex.entity.TransportBarrelEntity;

import daot.BeastTitanEntity;
import daot.BeastTitanGrabEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3532;

public final class BarrelBeastBridge {
    private BarrelBeastBridge() {}

    public static boolean tryStartBarrelSession(BeastTitanEntity beast) {
        // Only a class_3218 world goes on; any other world returns false before the search, so no
        // session is started there.
        if (!(beast.method_37908() instanceof class_3218)) {
            return false;
        }

        List<TransportBarrelEntity> barrels = findAttachableBarrels(beast);
        if (barrels.isEmpty()) {
            // The "why not" message is sent only when the player-throw fallback is disabled; with
            // it enabled, an empty search returns false silently. The key also changes when
            // barrels must carry a passenger.
            if (!MelreVexConfig.get().allowPlayerThrowFallback
                && beast.method_5642() instanceof class_1657 thrower) {
                thrower.method_7353(class_2561.method_43471(
                    MelreVexConfig.get().requirePassengerInBarrel
                        ? "message.melrevex.no_occupied_barrel"
                        : "message.melrevex.no_barrel"), true);
            }
            return false;
        }

        // The session is started before messaging. The barrel count is the message argument: with
        // three barrels the player gets grabbed_barrage with 3, or the fan variant when the
        // fanThrow rule is on.
        BarrelThrowSession.start(beast, barrels);
        if (beast.method_5642() instanceof class_1657 thrower) {
            if (barrels.size() > 1) {
                boolean fan = ModGameRules.fanThrow();
                thrower.method_7353(class_2561.method_43469(
                    fan ? "message.melrevex.grabbed_barrage_fan"
                        : "message.melrevex.grabbed_barrage",
                    barrels.size()), true);
            } else {
                thrower.method_7353(class_2561.method_43471("message.melrevex.grabbed_beast_style"), true);
            }
        }
        return true;
    }

    /**
     * Collect up to {@code barrageMaxBarrels} idle barrels inside the grab reach, nearest first.
     * Default: only barrels of the same kind as the nearest one. With mixed hold on,
     * kinds can be mixed in one hand.
     */
    public static List<TransportBarrelEntity> findAttachableBarrels(BeastTitanEntity beast) {
        double grabRange = MelreVexConfig.get().grabRange;
        boolean requirePassenger = MelreVexConfig.get().requirePassengerInBarrel;
        // The limit is clamped to at least 1, so a configured 0 or negative value still allows one
        // barrel.
        int limit = Math.max(1, MelreVexConfig.get().barrageMaxBarrels);
        boolean mixed = ModGameRules.mixedHold();
        // The query box is the beast's box grown by grabRange on every side, which only
        // pre-filters; the exact reach test is distanceSqToBeastReach in the predicate.
        class_238 box = beast.method_5829().method_1014(grabRange);
        class_243 origin = getHandCenterPos(beast);
        // With no fresh snapshot and no live grab entity, sorting falls back to the beast's own
        // position.
        if (origin == null) {
            origin = beast.method_19538();
        }
        // Copied into a final variable because the sort lambda needs an effectively final
        // reference.
        final class_243 anchor = origin;

        double maxDistSq = grabRange * grabRange;

        // Keeps living, grounded barrels within reach of the beast's box surface. When a passenger
        // is required, special barrels are exempt and any other barrel needs an allowed rider. For
        // example, grabRange 4 gives maxDistSq 16.
        List<TransportBarrelEntity> candidates = beast.method_37908().method_8390(
            TransportBarrelEntity.class, box,
            barrel -> barrel.method_5805()
                && barrel.getBarrelState() == TransportBarrelEntity.STATE_GROUNDED
                && (!requirePassenger || barrel.isSpecialBarrel()
                    || TransportBarrelEntity.isAllowedRider(barrel.method_31483()))
                && distanceSqToBeastReach(barrel, beast) <= maxDistSq
        );

        candidates.sort(Comparator.comparingDouble(barrel -> barrel.method_5707(anchor)));
        if (candidates.isEmpty()) {
            return new ArrayList<>();
        }

        List<TransportBarrelEntity> out = new ArrayList<>(limit);
        if (mixed) {
            for (TransportBarrelEntity barrel : candidates) {
                out.add(barrel);
                if (out.size() >= limit) {
                    break;
                }
            }
            return out;
        }

        // Without mixed hold, the nearest barrel's kind decides. For kinds A, B, A with limit 2,
        // the first and third barrels are taken.
        int kind = candidates.get(0).getBarrelKind();
        for (TransportBarrelEntity barrel : candidates) {
            if (barrel.getBarrelKind() != kind) {
                continue;
            }
            out.add(barrel);
            if (out.size() >= limit) {
                break;
            }
        }
        return out;
    }

    /** Squared distance from the barrel to the closest point of the beast's bounding box. */
    private static double distanceSqToBeastReach(TransportBarrelEntity barrel, BeastTitanEntity beast) {
        // Clamps the barrel point into the beast's box on each axis to get the closest box point.
        // The barrel's vertical midpoint is used as its height. A barrel inside the box gives 0.
        class_238 box = beast.method_5829();
        double x = class_3532.method_15350(barrel.method_23317(), box.field_1323, box.field_1320);
        double y = class_3532.method_15350(barrel.method_23318() + barrel.method_17682() * 0.5D, box.field_1322, box.field_1325);
        double z = class_3532.method_15350(barrel.method_23321(), box.field_1321, box.field_1324);
        return barrel.method_5649(x, y, z);
    }

    /** Same as {@link #getHandCenterPos(BeastTitanEntity)}. */
    public static class_243 getHandFollowPos(BeastTitanEntity beast) {
        return getHandCenterPos(beast);
    }

    /**
     * Palm center from the synced grab snapshot. Falls back to the grab hitbox center;
     * the client also tries {@link BeastTitanGrabEntity#getClientInstance}.
     */
    public static class_243 getHandCenterPos(BeastTitanEntity beast) {
        class_243 synced = readSyncedGrabCenter(beast);
        if (synced != null) {
            return synced;
        }
        BeastTitanGrabEntity grab = resolveGrabEntity(beast);
        // The removal check is repeated because the client-instance path in resolveGrabEntity
        // returns its entity unchecked.
        if (grab != null && !grab.method_31481()) {
            return grabEntityCenter(grab);
        }
        // Null means no hand position is known; findAttachableBarrels replaces it with the beast
        // position.
        return null;
    }

    private static BeastTitanGrabEntity resolveGrabEntity(BeastTitanEntity beast) {
        BeastTitanGrabEntity grab = beast.getGrabHitboxEntity();
        if (grab != null && !grab.method_31481()) {
            return grab;
        }
        // On a world with field_9236 set, the grab entity is looked up through getClientInstance
        // by the beast's method_5628 value.
        if (beast.method_37908().field_9236) {
            return BeastTitanGrabEntity.getClientInstance(beast.method_5628());
        }
        return null;
    }

    private static class_243 grabEntityCenter(BeastTitanGrabEntity grab) {
        return new class_243(
            grab.method_23317(),
            grab.method_23318() + grab.method_17682() * 0.5D,
            grab.method_23321()
        );
    }

    private static class_243 readSyncedGrabCenter(BeastTitanEntity beast) {
        int synced = beast.getLastGrabSyncTick();
        // A tick of zero or less means no snapshot was ever recorded.
        if (synced <= 0) {
            return null;
        }
        int now = currentSyncTick(beast);
        // Snapshot counts as stale after 20 ticks
        if (now - synced >= 20) {
            return null;
        }
        double x = beast.getSyncedGrabX();
        double y = beast.getSyncedGrabY();
        double z = beast.getSyncedGrabZ();
        // An exact all-zero position is treated as unset rather than as a real point.
        if (x == 0.0D && y == 0.0D && z == 0.0D) {
            return null;
        }
        return new class_243(x, y, z);
    }

    private static int currentSyncTick(BeastTitanEntity beast) {
        // A server world reads the server's tick counter; any other world uses method_8510 cast to
        // int. The snapshot's tick must come from the same clock for the 20-tick window to hold.
        if (beast.method_37908() instanceof class_3218 serverWorld) {
            return serverWorld.method_8503().method_3780();
        }
        return (int) beast.method_37908().method_8510();
    }

    /** Rough palm position estimated from the beast's yaw and size. */
    public static class_243 estimateHandCenter(BeastTitanEntity beast) {
        // Converts yaw from degrees to radians. Yaw 0 gives forward (0, +1) on the z axis, and yaw
        // 90 gives (-1, 0).
        float yawRad = beast.method_36454() * ((float) Math.PI / 180F);
        double forwardX = -Math.sin(yawRad);
        double forwardZ = Math.cos(yawRad);
        // The reach grows with width but never drops below 2. Width 4 gives 2.48, and width 1
        // gives 1.82, raised to 2. A height of 10 lifts the point by 5.8.
        double forward = Math.max(2.0D, beast.method_17681() * 0.22D + 1.6D);
        double upLift = beast.method_17682() * 0.58D;
        return beast.method_19538().method_1031(forwardX * forward, upLift, forwardZ * forward);
    }
}
