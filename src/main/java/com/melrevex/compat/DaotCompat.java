/*
 * Wraps calls into the Danny's Attack on Titan API for shifter powers, handcuff and defeat state,
 * finding a player's beast, and spinal-fluid gas. Most checks call the API inside try/catch and
 * log failures at debug level. After that they either fall back to entity tags or return false. In
 * the gas flow, tryFillGasBarrelFromSyringe stores a syringe's fluid source and royal flag in a
 * gas barrel. tryInjectFromGas and tryInjectVillagerFromGas then pass those values to
 * VillagerTransformTracker to inject a player or a villager.
 */
package com.melrevex.compat;

import com.melrevex.MelreVexMod;
import com.melrevex.entity.TransportBarrelEntity;

import daot.BeastTitanEntity;
import daot.BloodlineData;
import daot.BloodlineType;
import daot.DannysAot;
import daot.DefeatedCarryTracker;
import daot.HandcuffsTracker;
import daot.PowerAuthority;
import daot.SpinalFluidData;
import daot.TitanPowerData;
import daot.TitanPowerType;
import daot.VillagerTransformTracker;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1646;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Optional Danny's Attack on Titan integration.
 */
public final class DaotCompat {
    /**
     * Extra tag names checked after each TitanPowerType tag name in hasAnyShifterPower.
     */
    private static final String[] EXTRA_SHIFTER_TAGS = {
        "founder", "triple_t", "ogre_shifter", "cart_shifter"
    };

    private DaotCompat() {}

    public static boolean hasColossalPower(class_1657 player) {
        if (player == null) {
            return false;
        }
        try {
            if (PowerAuthority.hasShifter(player, TitanPowerType.COLOSSAL)) {
                return true;
            }
        } catch (Throwable t) {
            MelreVexMod.LOGGER.debug("PowerAuthority.hasShifter failed, falling back to tags", t);
        }
        // Reached when the API says no or throws. Either the literal "colossal" tag or the type's
        // own tag name counts.
        return player.method_5752().contains("colossal")
            || player.method_5752().contains(TitanPowerType.COLOSSAL.getTagName());
    }

    public static boolean hasAnyShifterPower(class_1657 player) {
        if (player == null) {
            return false;
        }
        try {
            // If the API throws partway through the loop, the remaining types are checked only
            // through tags below.
            for (TitanPowerType type : TitanPowerType.values()) {
                if (PowerAuthority.hasShifter(player, type)) {
                    return true;
                }
            }
        } catch (Throwable t) {
            MelreVexMod.LOGGER.debug("PowerAuthority.hasShifter loop failed, falling back to tags", t);
        }
        Set<String> tags = player.method_5752();
        for (TitanPowerType type : TitanPowerType.values()) {
            if (tags.contains(type.getTagName())) {
                return true;
            }
        }
        for (String tag : EXTRA_SHIFTER_TAGS) {
            if (tags.contains(tag)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isCuffed(class_1297 entity) {
        if (entity == null) {
            return false;
        }
        try {
            // Checks the server-side tracker first, then the client-side UUID set. An exception in
            // either skips straight to the "handcuffed" tag test.
            if (HandcuffsTracker.isCuffed(entity)) {
                return true;
            }
            if (HandcuffsTracker.isClientCuffed(entity.method_5667())) {
                return true;
            }
        } catch (Throwable t) {
            MelreVexMod.LOGGER.debug("HandcuffsTracker.isCuffed failed", t);
        }
        return entity.method_5752().contains("handcuffed");
    }

    public static boolean isDefeated(class_1657 player) {
        if (player == null) {
            return false;
        }
        try {
            // Unlike the other checks, a failure here returns false with no tag fallback.
            return DefeatedCarryTracker.isDefeated(player.method_5667())
                || DefeatedCarryTracker.isIncapacitatedOrDefeated(player);
        } catch (Throwable t) {
            MelreVexMod.LOGGER.debug("DefeatedCarryTracker check failed", t);
            return false;
        }
    }

    /**
     * Living players who are cuffed or defeated can be force-loaded into a barrel.
     */
    public static boolean canForceLoadIntoBarrel(class_1297 entity) {
        // Non-players and dead players are rejected before the cuff and defeat checks.
        if (!(entity instanceof class_1657 player) || !player.method_5805()) {
            return false;
        }
        return isCuffed(player) || isDefeated(player);
    }

    public static void stopEscorting(class_1297 entity) {
        if (entity == null) {
            return;
        }
        try {
            HandcuffsTracker.stopEscorting(entity.method_5667());
        } catch (Throwable t) {
            MelreVexMod.LOGGER.debug("HandcuffsTracker.stopEscorting failed", t);
        }
    }

    public static void allowDismount(class_1657 player) {
        if (player != null) {
            player.method_5780("dannysaot_allow_dismount");
        }
    }

    /**
     * Searches in three steps: the player's vehicle if it is their beast, then living beasts they
     * shift within 96 blocks, then every entity of a server world. The player must be non-null.
     */
    public static BeastTitanEntity findControlledBeast(class_1657 player) {
        UUID uuid = player.method_5667();
        class_1297 vehicle = player.method_5854();
        if (vehicle instanceof BeastTitanEntity beast && uuid.equals(beast.getShifterUUID())) {
            return beast;
        }
        class_238 box = player.method_5829().method_1014(96.0D);
        List<BeastTitanEntity> beasts = player.method_37908().method_8390(
            BeastTitanEntity.class,
            box,
            candidate -> uuid.equals(candidate.getShifterUUID()) && candidate.method_5805()
        );
        if (!beasts.isEmpty()) {
            // Takes the first match in query order, which is not necessarily the nearest.
            return beasts.getFirst();
        }
        if (player.method_37908() instanceof class_3218 serverWorld) {
            for (class_1297 entity : serverWorld.method_27909()) {
                if (entity instanceof BeastTitanEntity beast
                    && uuid.equals(beast.getShifterUUID())
                    && beast.method_5805()) {
                    return beast;
                }
            }
        }
        return null;
    }

    public static boolean isFilledSyringe(class_1799 stack) {
        // Any non-empty stack of the SYRINGE item counts; EMPTY_SYRINGE is a separate item.
        return stack != null && !stack.method_7960() && stack.method_31574(DannysAot.SYRINGE);
    }

    public static boolean tryFillGasBarrelFromSyringe(TransportBarrelEntity barrel, class_1657 player, class_1268 hand) {
        if (barrel == null || player == null || !barrel.isGas()) {
            return false;
        }
        class_1799 stack = player.method_5998(hand);
        if (!isFilledSyringe(stack)) {
            return false;
        }

        // A syringe without fluid data falls back to SpinalFluidData.DEFAULT.
        SpinalFluidData fluid = stack.method_57825(
            DannysAot.SPINAL_FLUID_DATA,
            SpinalFluidData.DEFAULT
        );
        barrel.fillGas(fluid.sourceName(), fluid.isRoyal());
        player.method_37908().method_43128(
            null,
            barrel.method_23317(),
            barrel.method_23318(),
            barrel.method_23321(),
            class_3417.field_14779,
            class_3419.field_15245,
            1.0F,
            1.1F
        );
        // Generic fluid gets a fixed English label; any other fluid shows its display name.
        String label = fluid.isGeneric()
            ? "Titan Spinal Fluid"
            : fluid.getDisplayName();
        player.method_7353(
            class_2561.method_43469("message.melrevex.gas_filled", label),
            true
        );
        // Unless the abilities flag field_7477 is set, the whole hand stack is replaced with one
        // empty syringe.
        if (!player.method_31549().field_7477) {
            player.method_6122(hand, new class_1799(DannysAot.EMPTY_SYRINGE));
        }
        return true;
    }

    public static boolean tryInjectFromGas(class_3222 player, String sourceName, boolean isRoyal) {
        if (player == null || !player.method_5805()) {
            return false;
        }
        try {
            // Refuses, in order: when the server setting disallows injecting players, when the
            // player is already injected, when the player has a shifter power or the
            // titan_bloodline tag, and when the bloodline is Ackerman or Marleyan. A null source
            // name is passed on as an empty string.
            if (!DannysAot.canInjectOtherPlayers(player.method_51469())) {
                return false;
            }
            if (VillagerTransformTracker.isPlayerInjected(player)) {
                return false;
            }
            if (hasAnyShifterPower(player) || player.method_5752().contains("titan_bloodline")) {
                return false;
            }
            BloodlineType bloodline = BloodlineData.get(player.method_51469())
                .getBloodline(player.method_5667());
            if (bloodline == BloodlineType.ACKERMAN || bloodline == BloodlineType.MARLEYAN) {
                return false;
            }
            VillagerTransformTracker.injectPlayer(player, sourceName != null ? sourceName : "", isRoyal);
            return true;
        } catch (Throwable t) {
            MelreVexMod.LOGGER.debug("tryInjectFromGas failed", t);
            return false;
        }
    }

    public static boolean tryInjectVillagerFromGas(class_1646 villager, String sourceName, boolean isRoyal) {
        if (villager == null || !villager.method_5805()) {
            return false;
        }
        try {
            // A villager is refused if already injected or transforming, or, in a server world, if
            // TitanPowerData already records a power for its UUID.
            if (VillagerTransformTracker.isInjected(villager)
                || VillagerTransformTracker.isTransforming(villager)) {
                return false;
            }
            if (villager.method_37908() instanceof class_3218 sw
                && TitanPowerData.get(sw).hasPower(villager.method_5667())) {
                return false;
            }
            VillagerTransformTracker.injectVillager(villager, sourceName != null ? sourceName : "", isRoyal);
            return true;
        } catch (Throwable t) {
            MelreVexMod.LOGGER.debug("tryInjectVillagerFromGas failed", t);
            return false;
        }
    }
}
