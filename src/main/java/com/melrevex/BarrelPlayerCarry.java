package com.melrevex;

import com.melrevex.compat.CarryOnCompat;
import com.melrevex.entity.TransportBarrelEntity;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3965;
import net.minecraft.class_5454;

/**
 * Server-side rules for carrying a barrel: sneak to pick it up with empty hands, sneak-use to place it.
 * Placement is relative to the player only (crosshair block face, else the space ahead, else the
 * player's feet), never the barrel.
 */
public final class BarrelPlayerCarry {

    private static final ConcurrentHashMap<UUID, Integer> CARRIED_IDS = new ConcurrentHashMap<>();

    private static final ConcurrentHashMap<UUID, Integer> LOCKED_HOTBAR_SLOTS = new ConcurrentHashMap<>();

    private BarrelPlayerCarry() {}

    /** Registers the Fabric callbacks that intercept interaction while carrying. Call once on server init. */
    public static void register() {
        // --- Interaction intercepts ---
        // When carrying: sneak+use places the barrel; any other use FAILs so it can't reach a block,
        // entity or item. When not carrying: PASS.
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            // PASS lets other handlers and vanilla act; SUCCESS after placing and FAIL otherwise
            // both stop the use here.
            if (!isCarrying(player)) return class_1269.field_5811;
            if (player.method_5715()) {
                tryPlace(player);
                return class_1269.field_5812;
            }
            return class_1269.field_5814;
        });
        UseEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            if (!isCarrying(player)) return class_1269.field_5811;
            if (player.method_5715()) {
                tryPlace(player);
                return class_1269.field_5812;
            }
            return class_1269.field_5814;
        });
        UseItemCallback.EVENT.register((player, world, hand) -> {
            if (!isCarrying(player)) return class_1271.method_22430(player.method_5998(hand));
            if (player.method_5715()) {
                tryPlace(player);
                return class_1271.method_22427(player.method_5998(hand));
            }
            return class_1271.method_22431(player.method_5998(hand));
        });

        // No block breaking while carrying.
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, be) -> {
            // Returning false cancels the break.
            return !BarrelPlayerCarry.isCarrying(player);
        });

        AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            // Hitting an entity that rides a barrel damages the barrel instead of the rider.
            if (entity.method_5854() instanceof TransportBarrelEntity barrel) {
                // Damage is applied on the server only. FAIL is still returned on both sides so
                // the rider is never hit.
                if (!world.field_9236) {
                    barrel.method_5643(player.method_48923().method_48802(player), 1.0F);
                }
                // Riders of a barrel are shielded even when the attacker is not carrying anything.
                return class_1269.field_5814;
            }
            if (isCarrying(player)) {
                // Nothing is attacked while carrying.
                return class_1269.field_5814;
            }
            return class_1269.field_5811;
        });

        // --- Player death / disconnect while carrying → place the barrel ---
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            if (entity instanceof class_1657 player) {
                // The barrel is set down at the player's position, facing the player's yaw.
                placeCarried(player);
            }
        });
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            class_3222 player = handler.field_14140;
            if (player != null) {
                placeCarried(player);
            }
        });

        // --- Move the carried barrel along when the player changes dimension ---
        // If the barrel can't follow, it is placed where it was.
        ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.register((player, origin, destination) -> {
            // Searches the origin world because by this point the player's own world is the
            // destination, where findCarried would not see the barrel.
            TransportBarrelEntity barrel = findCarriedIn(origin, player);
            if (barrel == null) return;
            class_243 hold = holdPosition(player);
            class_1297 moved = barrel.method_5731(new class_5454(
                    destination, hold, class_243.field_1353, player.method_36454(),
                    player.method_36455(), class_5454.field_52245));
            if (moved instanceof TransportBarrelEntity movedBarrel) {
                movedBarrel.beginPlayerCarry(player);
                movedBarrel.method_5814(hold.field_1352, hold.field_1351, hold.field_1350);
            } else {
                // If the teleport did not return a barrel, the barrel is put down at its own
                // position in the origin world, not at the player.
                barrel.placeFromPlayer(barrel.method_23317(), barrel.method_23318(), barrel.method_23321(),
                        barrel.method_36454());
            }
        });

        // While carrying the barrel, pin the hotbar selection so the mouse wheel can't switch away and
        // re-stow any item that ends up in a hand.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Runs for every online player every tick, and also clears stale locks for players who
            // stopped carrying.
            for (class_3222 player : server.method_3760().method_14571()) {
                enforceInventoryLock(player);
            }
        });
    }

    private static void placeCarried(class_1657 player) {
        TransportBarrelEntity barrel = findCarried(player);
        if (barrel == null) return;
        barrel.placeFromPlayer(player.method_23317(), player.method_23318(), player.method_23321(),
                player.method_36454());
    }

    private static TransportBarrelEntity findCarriedIn(class_3218 world, class_1657 player) {
        for (class_1297 entity : world.method_27909()) {
            if (entity instanceof TransportBarrelEntity barrel && barrel.isCarriedBy(player)) {
                return barrel;
            }
        }
        return null;
    }

    /** Inventory drop/delete denial while this player carries a barrel. */
    public static boolean locksInventory(class_1657 player) {
        return isCarrying(player);
    }

    /**
     * Holds the pinned hotbar selection and empties the selected slot and the offhand while this player
     * is carrying a barrel. Stashed items move to the first free main-inventory slot, or are dropped if
     * the inventory is full.
     */
    public static void enforceInventoryLock(class_1657 player) {
        if (player == null || player.method_37908() == null) return;
        if (!isCarrying(player)) {
            LOCKED_HOTBAR_SLOTS.remove(player.method_5667());
            return;
        }
        class_1661 inventory = player.method_31548();
        // The first call records the current selection; each later call snaps the selection back
        // to it.
        int locked = LOCKED_HOTBAR_SLOTS.computeIfAbsent(player.method_5667(), id -> inventory.field_7545).intValue();
        if (inventory.field_7545 != locked) inventory.field_7545 = locked;
        stashHand(player, inventory.field_7545);
        stashHand(player, 40); // offhand
        // Close any open container screen while carrying.
        if (player instanceof class_3222 serverPlayer && serverPlayer.field_7512 != serverPlayer.field_7498) {
            serverPlayer.method_7346();
        }
    }

    /** Feedback when an inventory action is cancelled while carrying. */
    public static void notifyInventoryLocked(class_1657 player) {
        if (player == null) return;
        player.method_7353(class_2561.method_43471("message.melrevex.inventory_locked"), true);
    }

    private static void stashHand(class_1657 player, int slot) {
        class_1661 inventory = player.method_31548();
        class_1799 stack = inventory.method_5438(slot);
        if (stack.method_7960()) return;
        // The stack is copied before its slot is cleared, so the item is moved, never duplicated.
        class_1799 moving = stack.method_7972();
        inventory.method_5447(slot, class_1799.field_8037);
        int dest = firstStashSlot(inventory);
        if (dest >= 0) {
            inventory.method_5447(dest, moving);
        } else {
            player.method_7328(moving, true);
        }
    }

    private static int firstStashSlot(class_1661 inventory) {
        // Falls back to the current selection when no lock is stored yet.
        int locked = LOCKED_HOTBAR_SLOTS.getOrDefault(inventory.field_7546.method_5667(), inventory.field_7545);
        // Covers the 36 hotbar and main slots only, so the offhand is never a target. The locked
        // slot is skipped, because an item moved there would just be stashed again on the next
        // tick.
        for (int i = 0; i < 36; i++) {
            if (i != locked && inventory.method_5438(i).method_7960()) return i;
        }
        return -1;
    }

    // --- Query: is this player currently carrying a barrel? ---
    public static boolean isCarrying(class_1657 player) {
        return findCarried(player) != null;
    }

    public static TransportBarrelEntity findCarried(class_1657 player) {
        if (player == null || player.method_37908() == null) return null;
        // The cached entity id is only a hint. The entity behind it is re-checked with isHeldBy,
        // and on any mismatch the 64-block scan below runs instead.
        Integer cachedId = CARRIED_IDS.get(player.method_5667());
        if (cachedId != null) {
            class_1297 cached = player.method_37908().method_8469(cachedId);
            if (cached instanceof TransportBarrelEntity barrel && isHeldBy(barrel, player)) {
                return barrel;
            }
        }
        TransportBarrelEntity found = player.method_37908().method_8390(
                TransportBarrelEntity.class, player.method_5829().method_1014(64.0),
                b -> isHeldBy(b, player)).stream()
                .findFirst()
                .orElse(null);
        if (found != null) {
            noteCarried(player, found);
        } else {
            // When no held barrel is found, the hotbar lock is dropped along with the cache, so
            // isCarrying can change these maps as a side effect.
            clearCarried(player.method_5667());
        }
        return found;
    }

    public static void noteCarried(class_1657 player, TransportBarrelEntity barrel) {
        if (player == null || barrel == null) return;
        // The barrel id must be cached before enforceInventoryLock runs. That method calls
        // isCarrying, which calls findCarried, and a cache miss there calls back into noteCarried;
        // with the id already stored, the inner lookup hits the cache and the recursion ends.
        CARRIED_IDS.put(player.method_5667(), barrel.method_5628());
        // putIfAbsent keeps the slot chosen at pickup, so noting the same barrel again never moves
        // the lock to whatever slot is selected later.
        LOCKED_HOTBAR_SLOTS.putIfAbsent(player.method_5667(), player.method_31548().field_7545);
        enforceInventoryLock(player);
    }

    public static void clearCarried(UUID playerUuid) {
        if (playerUuid == null) return;
        CARRIED_IDS.remove(playerUuid);
        LOCKED_HOTBAR_SLOTS.remove(playerUuid);
    }

    private static boolean isHeldBy(TransportBarrelEntity barrel, class_1657 player) {
        return barrel.isPlayerCarried()
                && barrel.getHolderUuid().filter(id -> id.equals(player.method_5667())).isPresent();
    }

    // --- Can we pick up a new barrel right now? ---
    public static boolean bothHandsEmpty(class_1657 player) {
        return player.method_6047().method_7960() && player.method_6079().method_7960();
    }

    /**
     * Picking up: you must be sneaking with both hands empty, NOT already carrying a barrel or anything
     * held through Carry On, alive, not riding anything other than a barrel, and not a spectator.
     */
    public static boolean canPickup(class_1657 player) {
        // Riding is allowed only on a barrel; tryPickup dismounts the player from it before the
        // new carry starts.
        return player.method_5715()
                && bothHandsEmpty(player)
                && !isCarrying(player)
                && !CarryOnCompat.isCarryOnCarrying(player)
                && player.method_5805()
                && (!player.method_5765() || player.method_5854() instanceof TransportBarrelEntity)
                && !player.method_7325();
    }

    /** Pick up {@code barrel}. */
    public static boolean tryPickup(class_1657 player, TransportBarrelEntity barrel) {
        if (player == null || barrel == null || !canPickup(player)) return false;
        // Only a grounded barrel can be picked up.
        if (barrel.getBarrelState() != TransportBarrelEntity.STATE_GROUNDED) return false;
        // The client only reports success; the state change happens on the server.
        if (player.method_37908().field_9236) return true; // acknowledge on client, server does the work
        // A player riding a barrel leaves it before carrying the new one.
        if (player.method_5854() instanceof TransportBarrelEntity riding) {
            // The rider is shown again before dismounting.
            riding.showRider(player);
            player.method_5848();
        }
        barrel.beginPlayerCarry(player);
        player.method_37908().method_43128(null, barrel.method_23317(), barrel.method_23318(), barrel.method_23321(),
                class_3417.field_14808, class_3419.field_15248, 1.0f, 1.0f);
        player.method_7353(class_2561.method_43471("message.melrevex.carried"), true);
        return true;
    }

    /**
     * Place the carried barrel: first against the targeted block face (within 5 blocks), else in front
     * of the player; if that space is blocked, in front of the player, then at the player's feet.
     * Never uses the barrel as a reference point.
     */
    public static boolean tryPlace(class_1657 player) {
        TransportBarrelEntity barrel = findCarried(player);
        if (barrel == null) return false;
        if (player.method_37908().field_9236) return true; // acknowledge on client, server does the work
        class_239 hit = player.method_5745(5.0, 0.0F, false);
        class_243 front = inFrontDest(player);
        double x;
        double y;
        double z;
        // The barrel goes into the block next to the hit face. For example, hitting the top of the
        // block at (3, 64, 7) places it centered at (3.5, 65, 7.5).
        if (hit instanceof class_3965 blockHit && blockHit.method_17783() == class_239.class_240.field_1332) {
            class_2338 pos = blockHit.method_17777().method_10093(blockHit.method_17780());
            x = pos.method_10263() + 0.5;
            y = pos.method_10264();
            z = pos.method_10260() + 0.5;
        } else {
            x = front.field_1352;
            y = front.field_1351;
            z = front.field_1350;
        }
        // When the crosshair missed, this point and the next check are the same spot in front.
        if (!spaceEmptyAt(barrel, x, y, z)) {
            x = front.field_1352;
            y = front.field_1351;
            z = front.field_1350;
            // The feet position is used without a space check, so placement always succeeds.
            if (!spaceEmptyAt(barrel, x, y, z)) {
                x = player.method_23317();
                y = player.method_23318();
                z = player.method_23321();
            }
        }
        barrel.placeFromPlayer(x, y, z, player.method_36454());
        player.method_37908().method_43128(null, x, y, z,
                class_3417.field_14718, class_3419.field_15245, 1.0f, 1.0f);
        player.method_7353(class_2561.method_43471("message.melrevex.placed"), true);
        return true;
    }

    /** Point 1.4 blocks ahead of the player horizontally, at the player's feet height. */
    private static class_243 inFrontDest(class_1657 player) {
        class_243 look = player.method_5720();
        class_243 horiz = new class_243(look.field_1352, 0.0, look.field_1350);
        // When the player looks straight up or down, the horizontal part is near zero, so the
        // direction comes from yaw alone.
        if (horiz.method_1027() < 1e-06) {
            horiz = class_243.method_1030(0.0F, player.method_36454());
        } else {
            horiz = horiz.method_1029();
        }
        // A unit direction scaled by 1.4. The height is reset to the feet afterwards, so pitch
        // never raises or lowers the point.
        class_243 dest = player.method_19538().method_1019(horiz.method_1021(1.4));
        return new class_243(dest.field_1352, player.method_23318(), dest.field_1350);
    }

    private static boolean spaceEmptyAt(TransportBarrelEntity barrel, double x, double y, double z) {
        // Moves the barrel's current box by the offset to the candidate, so the test uses the
        // barrel's real size. The barrel itself is excluded from the collision check.
        return barrel.method_37908().method_8587(barrel,
                barrel.method_5829().method_989(x - barrel.method_23317(), y - barrel.method_23318(),
                        z - barrel.method_23321()));
    }

    /**
     * True when two entities should not collide: a carrier and its carried barrel (or that barrel's
     * passengers), or pairs the barrel entity itself exempts.
     */
    public static boolean ignoresCollision(class_1297 first, class_1297 second) {
        if (first == null || second == null || first == second) return false;
        // Checked in both argument orders, since either entity may be the carrier.
        return isCarrierVsCarried(first, second) || isCarrierVsCarried(second, first)
                || TransportBarrelEntity.ignoreMutualCollision(first, second)
                || TransportBarrelEntity.protectsRider(first) || TransportBarrelEntity.protectsRider(second);
    }

    private static boolean isCarrierVsCarried(class_1297 playerCandidate, class_1297 other) {
        if (!(playerCandidate instanceof class_1657 player)) return false;
        TransportBarrelEntity barrel = findCarried(player);
        if (barrel == null) return false;
        if (other == barrel) return true;
        return barrel.method_5626(other);
    }

    /** Yaw the carried barrel faces: the smoothed body yaw. */
    public static float holdYaw(class_1657 player, float partialTick) {
        // Blends the previous body yaw toward the current one; a partialTick of 1 gives the
        // current body yaw.
        return class_3532.method_17821(partialTick, player.field_6220, player.field_6283);
    }

    public static class_243 holdPosition(class_1657 player) {
        // Uses tick progress 1, which gives the current body yaw and position.
        return holdPosition(player, 1.0F);
    }

    /** Barrel position while carried: in front of the body, lowered while sneaking. */
    public static class_243 holdPosition(class_1657 player, float partialTick) {
        class_243 position = player.method_30950(partialTick);
        float yaw = holdYaw(player, partialTick);
        // Degrees to radians. At yaw 0 the forward vector is (0, 1) in x/z, so the barrel sits
        // 0.46 blocks toward +z.
        float radians = yaw * 0.017453292F;
        double forwardX = -Math.sin(radians);
        double forwardZ = Math.cos(radians);
        double sneakDrop = player.method_5715() ? 0.18 : 0.0;
        // For a player 1.8 tall this is 0.432 above the feet, or 0.252 while sneaking.
        return new class_243(position.field_1352 + forwardX * 0.46,
                position.field_1351 + player.method_17682() * 0.24 - sneakDrop,
                position.field_1350 + forwardZ * 0.46);
    }

    /** What to show in slots / fallback: a real barrel item with its saved contents. */
    public static class_1799 iconStack(TransportBarrelEntity barrel) {
        return barrel.createDropStack();
    }
}
