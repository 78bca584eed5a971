// Stand-in for Danny's Attack on Titan: its networking and server-side shifting (stamina, titan shift, force shift, shift effects).
package daot.network;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import daot.BeastTitanGrabEntity;
import daot.DannysAot;
import daot.TitanEntity;
import daot.TitanPowerData;
import daot.TitanPowerType;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Shifting: a player holding a power turns into that power's titan, which appears where the player
 * stands with lightning and a transformation blast; the player rides it as its shifter and is
 * "ascending" for {@link #ASCEND_TICKS} titan ticks. Pressing the shift key again while shifted
 * leaves the titan. A forced shift also leaves the titan on half health: its UUID waits in
 * {@code pendingForceShiftHalfHealth} for {@link #FORCE_SHIFT_HALF_HEALTH_DELAY} of its ticks, and
 * when the entry comes due the titan's health is halved.
 */
public final class ModNetworking {
    public static final int MAX_STAMINA = 100;
    public static final int ASCEND_TICKS = 20;
    public static final int FORCE_SHIFT_HALF_HEALTH_DELAY = 10;
    public static final int TRANSFORMATION_TICKS = 20;

    /** A player rising inside its new titan. */
    public record AscendingPlayer(UUID playerId, TitanEntity titan, int ticksLeft) {}

    /** A transformation blast, as triggered. */
    public record TransformationExplosion(class_3218 world, double x, double y, double z, UUID shifterId,
                                          double radius, float damage, double knockbackStrength) {}

    /** A shift lightning strike. */
    public record ShiftLightning(class_3218 world, double x, double y, double z) {}

    public static final List<TransformationExplosion> TRANSFORMATION_EXPLOSIONS = new CopyOnWriteArrayList<>();
    public static final List<ShiftLightning> SHIFT_LIGHTNING = new CopyOnWriteArrayList<>();

    private static final Map<UUID, Integer> STAMINA = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> pendingForceShiftHalfHealth = new ConcurrentHashMap<>();
    private static final Map<UUID, AscendingPlayer> ascendingPlayers = new ConcurrentHashMap<>();

    private ModNetworking() {}

    // --- stamina ------------------------------------------------------------------------------

    /** Stamina of a player; a player never seen has full stamina. */
    public static int getStamina(UUID playerId) {
        return STAMINA.getOrDefault(playerId, MAX_STAMINA);
    }

    public static void fillStamina(UUID playerId) {
        STAMINA.put(playerId, MAX_STAMINA);
    }

    public static void setStamina(UUID playerId, int stamina) {
        STAMINA.put(playerId, Math.max(0, Math.min(MAX_STAMINA, stamina)));
    }

    /** Spends stamina, never below 0. True when the whole amount was there. */
    public static boolean consumeStamina(UUID playerId, int amount) {
        int current = getStamina(playerId);
        STAMINA.put(playerId, Math.max(0, current - Math.max(0, amount)));
        return current >= amount;
    }

    // --- shifting -----------------------------------------------------------------------------

    /** The shift key: a player holding a power shifts; a player inside its own titan leaves it. */
    public static void handleTitanShift(class_3222 player, class_3218 world) {
        if (player == null || world == null || !player.method_5805()) {
            return;
        }
        TitanEntity current = shiftedTitanOf(player);
        if (current != null) {
            unshift(player, current);
            return;
        }
        TitanPowerType power = TitanPowerData.get(world).getPower(player.method_5667());
        if (power == null) {
            return;
        }
        PreshiftEffectPayload preshift = new PreshiftEffectPayload(player.method_5628(), power == TitanPowerType.COLOSSAL);
        for (class_3222 viewer : world.method_18456()) {
            ServerPlayNetworking.send(viewer, preshift);
        }
        shift(player, world, power);
    }

    /** Shifts the player at once (when it holds a power and is not shifted); the titan is left on half health. */
    public static void forceShiftPlayer(class_3222 player) {
        if (player == null || !player.method_5805() || shiftedTitanOf(player) != null) {
            return;
        }
        class_3218 world = player.method_51469();
        TitanPowerType power = TitanPowerData.get(world).getPower(player.method_5667());
        if (power == null) {
            return;
        }
        TitanEntity titan = shift(player, world, power);
        pendingForceShiftHalfHealth.put(titan.method_5667(), FORCE_SHIFT_HALF_HEALTH_DELAY);
    }

    /** The titan this player is shifted into (riding it as its shifter), or null. */
    public static TitanEntity shiftedTitanOf(class_3222 player) {
        if (player.method_5854() instanceof TitanEntity titan && player.method_5667().equals(titan.getShifterUUID())) {
            return titan;
        }
        return null;
    }

    public static boolean isAscending(UUID playerId) {
        return ascendingPlayers.containsKey(playerId);
    }

    public static boolean isHalfHealthPending(UUID titanId) {
        return pendingForceShiftHalfHealth.containsKey(titanId);
    }

    private static TitanEntity shift(class_3222 player, class_3218 world, TitanPowerType power) {
        double x = player.method_23317();
        double y = player.method_23318();
        double z = player.method_23321();
        float yaw = player.method_36454();
        boolean colossal = power == TitanPowerType.COLOSSAL;

        spawnShiftLightning(world, x, y, z);
        TitanEntity titan = DannysAot.TITANS.get(power).method_5883(world);
        titan.method_5808(x, y, z, yaw, 0.0F);
        titan.method_5636(yaw);
        titan.method_5847(yaw);
        titan.setShifterUUID(player.method_5667());
        titan.setTransformationTicks(TRANSFORMATION_TICKS);
        world.method_8649(titan);

        if (player.method_5765()) {
            player.method_5848();
        }
        player.method_5873(titan, true);
        ascendingPlayers.put(player.method_5667(), new AscendingPlayer(player.method_5667(), titan, ASCEND_TICKS));

        TitanSpawnPayload spawn = new TitanSpawnPayload(x, y, z, titan.method_5628(), TitanSpawnPayload.typeOf(power));
        for (class_3222 viewer : world.method_18456()) {
            ServerPlayNetworking.send(viewer, spawn);
        }
        triggerTransformationExplosion(world, x, y, z, player,
                colossal ? 20.0D : 8.0D, colossal ? 30.0F : 10.0F, colossal ? 3.0D : 1.5D);
        return titan;
    }

    private static void unshift(class_3222 player, TitanEntity titan) {
        player.method_5848();
        player.method_5814(titan.method_23317(), titan.method_23318(), titan.method_23321());
        ascendingPlayers.remove(player.method_5667());
        pendingForceShiftHalfHealth.remove(titan.method_5667());
        titan.method_31472();
    }

    /** Called from every titan's server tick: ascending countdowns and due half-health penalties. */
    public static void tickTitan(TitanEntity titan) {
        UUID titanId = titan.method_5667();
        Integer left = pendingForceShiftHalfHealth.get(titanId);
        if (left != null) {
            if (left <= 1) {
                pendingForceShiftHalfHealth.remove(titanId);
                titan.method_6033(titan.method_6032() * 0.5F);
            } else {
                pendingForceShiftHalfHealth.put(titanId, left - 1);
            }
        }
        for (Map.Entry<UUID, AscendingPlayer> entry : ascendingPlayers.entrySet()) {
            AscendingPlayer ascending = entry.getValue();
            if (ascending.titan() != titan) {
                continue;
            }
            if (ascending.ticksLeft() <= 1) {
                ascendingPlayers.remove(entry.getKey(), ascending);
            } else {
                ascendingPlayers.replace(entry.getKey(), ascending,
                        new AscendingPlayer(ascending.playerId(), titan, ascending.ticksLeft() - 1));
            }
        }
    }

    // --- shift effects ------------------------------------------------------------------------

    /** The lightning of a shift: recorded in {@link #SHIFT_LIGHTNING}, with its thunder. */
    public static void spawnShiftLightning(class_3218 world, double x, double y, double z) {
        SHIFT_LIGHTNING.add(new ShiftLightning(world, x, y, z));
        world.method_43128(null, x, y, z, class_3417.field_15152, class_3419.field_15245, 5.0F, 1.0F);
    }

    /**
     * The blast of a transformation, recorded in {@link #TRANSFORMATION_EXPLOSIONS}: every entity
     * within the radius, other than the shifter, titans and their grab hands, takes explosion damage
     * credited to the shifter and is pushed away, both fading linearly with distance.
     */
    private static void triggerTransformationExplosion(class_3218 level, double x, double y, double z, class_3222 shifter,
                                                       double radius, float damage, double knockbackStrength) {
        TRANSFORMATION_EXPLOSIONS.add(new TransformationExplosion(level, x, y, z,
                shifter == null ? null : shifter.method_5667(), radius, damage, knockbackStrength));
        level.method_43128(null, x, y, z, class_3417.field_15152, class_3419.field_15245, 4.0F, 0.8F);
        if (radius <= 0.0D) {
            return;
        }
        class_1282 source = level.method_48963().method_48807(shifter, shifter);
        class_238 box = new class_238(x - radius, y - radius, z - radius, x + radius, y + radius, z + radius);
        class_243 center = new class_243(x, y, z);
        for (class_1297 entity : level.method_8390(class_1297.class, box, e -> e != shifter && e.method_5805()
                && !(e instanceof TitanEntity) && !(e instanceof BeastTitanGrabEntity))) {
            class_243 away = entity.method_19538().method_1020(center);
            double distance = away.method_1033();
            if (distance > radius) {
                continue;
            }
            double falloff = 1.0D - distance / radius;
            if (damage > 0.0F) {
                entity.method_5643(source, (float) (damage * falloff));
            }
            double strength = knockbackStrength * falloff;
            class_243 dir = distance < 1.0E-4D ? new class_243(0.0D, 1.0D, 0.0D) : away.method_1029();
            entity.method_18799(entity.method_18798().method_1031(dir.field_1352 * strength,
                    0.3D * strength, dir.field_1350 * strength));
            entity.field_6037 = true;
        }
    }
}
