/*
 * Grabs a nearby player into a beast titan's hand by mounting them on the beast's grab hitbox
 * entity. tryAttachNearbyPlayer checks for a server world and a living beast, then picks the
 * nearest eligible player with findAttachablePlayer. attachPlayer then mounts that player, records
 * the grab on the beast and in ThrownPlayerTracker, and messages both the controller and the
 * target.
 */
package com.melrevex.compat;

import com.melrevex.ThrownPlayerTracker;
import com.melrevex.config.MelreVexConfig;

import daot.BeastTitanEntity;
import daot.BeastTitanGrabEntity;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4050;

public final class BeastPlayerThrowBridge {
    private BeastPlayerThrowBridge() {}

    public static boolean tryAttachNearbyPlayer(BeastTitanEntity beast) {
        if (!(beast.method_37908() instanceof class_3218)) {
            return false;
        }
        if (!beast.method_5805()) {
            return false;
        }

        class_1657 target = findAttachablePlayer(beast);
        if (target == null) {
            return false;
        }

        return attachPlayer(beast, target);
    }

    /**
     * Mount the player on the dAOT grab hitbox entity.
     */
    public static boolean attachPlayer(BeastTitanEntity beast, class_1657 target) {
        if (!(beast.method_37908() instanceof class_3218)) {
            return false;
        }
        if (!BeastTitanEntity.canBeGrabbed(target)) {
            return false;
        }

        // Hitboxes are spawned first so that getGrabHitboxEntity has something to return; a null
        // or removed entity aborts the grab.
        beast.spawnHitboxes();
        BeastTitanGrabEntity grabEntity = beast.getGrabHitboxEntity();
        if (grabEntity == null || grabEntity.method_31481()) {
            return false;
        }

        // Any current ride is ended before mounting the hand.
        if (target.method_5765()) {
            target.method_5848();
        }

        // Dismount is allowed only around the mount call and cleared straight after, whether or
        // not mounting worked, so the flag is left false.
        grabEntity.setDismountAllowed(true);
        boolean mounted = target.method_5873(grabEntity, true);
        grabEntity.setDismountAllowed(false);
        if (!mounted) {
            return false;
        }

        // Velocity, pose and grab records are set only after a successful mount, so a failed mount
        // leaves no grab state behind.
        target.method_18800(0.0, 0.0, 0.0);
        target.method_18380(class_4050.field_40118);

        beast.setGrabbedEntityId(target.method_5628());
        ThrownPlayerTracker.markGrabbed(target.method_5667(), beast.method_5667());

        if (beast.method_5642() instanceof class_1657 thrower) {
            thrower.method_7353(class_2561.method_43471("message.melrevex.grabbed_player"), true);
        }
        if (target instanceof class_3222 serverTarget) {
            serverTarget.method_7353(class_2561.method_43471("message.melrevex.you_were_grabbed"), true);
        }
        return true;
    }

    public static class_1657 findAttachablePlayer(BeastTitanEntity beast) {
        double range = MelreVexConfig.get().grabRange;
        UUID shifterUuid = beast.getShifterUUID();
        class_238 box = beast.method_5829().method_1014(range);

        // Excludes the beast's shifter, the beast's controlling passenger, players failing
        // method_5805 or passing method_7325, and anyone canBeGrabbed rejects.
        List<class_1657> candidates = beast.method_37908().method_8390(
            class_1657.class,
            box,
            player -> player.method_5805()
                && !player.method_7325()
                && (shifterUuid == null || !shifterUuid.equals(player.method_5667()))
                && player != beast.method_5642()
                && BeastTitanEntity.canBeGrabbed(player)
        );

        // The box allows players near the box edge, but this range test measures from the beast's
        // position. With range 4, the nearest player at squared distance 20 (above 16) yields
        // null.
        return candidates.stream()
            .min(Comparator.comparingDouble(player -> player.method_5858(beast)))
            .filter(player -> player.method_5858(beast) <= range * range)
            .orElse(null);
    }

    public static boolean isRidingBeastGrabHand(class_1657 player) {
        // True for riding any beast's grab entity; it does not check which beast.
        return player.method_5854() instanceof BeastTitanGrabEntity;
    }
}
