/*
 * Drives the barrel entities in the shared test world from ModTestBase. The tests cover placing
 * the five item kinds, tooltips, breaking and drops, and hiding inside. They also cover loading
 * villagers and restrained players, carrying, put-down on death, disconnect and dimension change,
 * an NBT round trip, and the JSON settings file. Each test makes its own players, barrels and
 * villagers with the base helpers, acts through use, attack and server ticks, then checks
 * positions, riders, states and messages. The world, the server, the config file and the handcuff,
 * defeated and Carry On data are shared, so tests spread their entities apart and reset global
 * state they touch.
 */
package com.melrevex;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrevex.config.MelreVexConfig;
import com.melrevex.entity.ModEntities;
import com.melrevex.entity.TransportBarrelEntity;
import com.melrevex.item.ModItems;

import daot.DefeatedCarryTracker;
import daot.HandcuffsTracker;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.*;

import org.junit.jupiter.api.Test;

import tschipp.carryon.common.carry.CarryOnDataManager;

/** Barrels on the ground: place, tooltip, break, hide inside, load villagers and captives, carry, save. */
class GroundBarrelTest extends ModTestBase {
    /**
     * Every use call in these tests passes this hand.
     */
    static final class_1268 MAIN = class_1268.field_5808;
    /**
     * The index is the barrel kind: a placed barrel's getBarrelKind picks its expected spot in the
     * placement test. Index 0 is KIND_NORMAL and index 2 is KIND_GAS, as the save test checks.
     */
    static final class_1792[] ITEMS = {ModItems.TRANSPORT_BARREL, ModItems.EXPLOSIVE_BARREL, ModItems.SPINAL_GAS_BARREL,
            ModItems.FLASHBANG_BARREL, ModItems.CLUSTER_BARREL};

    /**
     * Finds barrels only inside a fixed box, x and z from -99 to 99 and y from 0 to 200, with a
     * filter that accepts all. Every test keeps its barrels inside it, and the same box is used in
     * the nether.
     */
    private List<TransportBarrelEntity> barrels(class_1937 in) {
        return in.method_8390(TransportBarrelEntity.class, new class_238(-99, 0, -99, 99, 200, 99), b -> true);
    }

    /**
     * Walks all entities of the world and keeps the stack of each dropped-item entity. The list is
     * cumulative for the test, so later counts include earlier drops.
     */
    private List<class_1799> drops() {
        List<class_1799> out = new ArrayList<>();
        for (class_1297 e : world.method_27909()) if (e instanceof class_1542 item) out.add(item.method_6983());
        return out;
    }

    /**
     * Builds a stack of two gas barrels whose custom data has the three keys a filled gas barrel
     * keeps in its drop. Placing one leaves a count of 1, which shows exactly one was used.
     */
    private static class_1799 gasStack(String source) {
        class_2487 nbt = new class_2487();
        nbt.method_10556("GasFilled", true);
        nbt.method_10582("GasSourceName", source);
        nbt.method_10556("GasIsRoyal", true);
        class_1799 stack = new class_1799(ModItems.SPINAL_GAS_BARREL, 2);
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt));
        return stack;
    }

    /**
     * True when the entity has this one status effect; tests pair it with the invisible flag to
     * check both.
     */
    private static boolean invisible(class_1309 e) { return e.method_6059(class_1294.field_5905); }

    /**
     * Sneaking selects the load and carry paths; a plain player enters or unloads instead.
     */
    private class_3222 sneaker(String name, double x, double z) {
        class_3222 p = player(name, x, z);
        p.method_5660(true);
        return p;
    }

    @Test
    void placeEachKindOnAFaceInTheAirAndFalling() {
        class_3222 p = player("Placer", 0.5, 0.5);
        // The placed barrels must take this yaw.
        p.method_36456(30);
        for (int kind = 0; kind < 5; kind++) {
            p.method_6122(MAIN, new class_1799(ITEMS[kind], 2));
            // Using the top face of the floor block at y 63 places the barrel centred on the block
            // above. For example, kind 3 lands at (6.5, 64, 3.5).
            assertEquals(class_1269.field_21466, p.useOnBlock(MAIN, new class_2338(kind * 2, 63, 3), class_2350.field_11036));
            assertEquals(1, p.method_6047().method_7947());
        }
        List<TransportBarrelEntity> placed = barrels(world);
        assertEquals(5, placed.size());
        for (TransportBarrelEntity b : placed) {
            int kind = b.getBarrelKind();
            assertEquals(new class_243(kind * 2 + 0.5, 64, 3.5), b.method_19538());
            assertEquals(30, b.method_36454());
            assertFalse(b.isGasFilled());
        }
        // In the air: looking down at the floor places one; looking up at nothing does nothing.
        p.method_6122(MAIN, gasStack("Eren"));
        // Teleports while looking straight down, so item use finds the floor below and places
        // there.
        p.method_5808(10.5, 64, 10.5, 0, 90);
        assertTrue(p.useItem(MAIN).method_23665());
        // Looking straight up finds no block, so the use passes and the stack keeps its single
        // item.
        p.method_36457(-90);
        assertEquals(class_1269.field_5811, p.useItem(MAIN));
        assertEquals(1, p.method_6047().method_7947());
        List<TransportBarrelEntity> gas = barrels(world).stream().filter(b -> b.method_23317() == 10.5).toList();
        assertEquals(1, gas.size());
        assertTrue(gas.get(0).isGasFilled());
        assertEquals("Eren", gas.get(0).getGasSourceName());
        assertEquals(new class_243(10.5, 64, 10.5), gas.get(0).method_19538());
        // In creative the stack stays; a barrel put against the side of a high block falls to the floor.
        p.method_31549().field_7477 = true;
        world.method_8501(new class_2338(20, 70, 20), class_2246.field_10340.method_9564());
        // Using the north face of the stone at (20, 70, 20) puts the barrel beside it at z 19.5
        // and y 70, with nothing under it.
        p.useOnBlock(MAIN, new class_2338(20, 70, 20), class_2350.field_11043);
        assertEquals(1, p.method_6047().method_7947());
        TransportBarrelEntity high = barrels(world).stream().filter(b -> b.method_23321() == 19.5).findFirst().orElseThrow();
        assertEquals(70, high.method_23318());
        // Forty ticks are enough for the barrel to fall six blocks to the floor at y 64 and stand
        // on it.
        server.tick(40);
        assertEquals(64, high.method_23318(), 1e-6);
        assertTrue(high.method_24828());
    }

    @Test
    void tooltipNamesEachKind() {
        String[] names = {"transport_barrel", "explosive_barrel", "spinal_gas_barrel", "flashbang_barrel", "cluster_barrel"};
        for (int kind = 0; kind < 5; kind++) {
            List<class_2561> lines = new ArrayList<>();
            // Each item must add exactly one tooltip line, whose translation key is built from the
            // item's name.
            ITEMS[kind].method_7851(new class_1799(ITEMS[kind]), class_1792.class_9635.field_51353, lines, class_1836.field_41070);
            assertEquals(List.of("item.melrevex." + names[kind] + ".desc"), lines.stream().map(class_2561::getKey).toList());
        }
    }

    @Test
    void breakDropsTheItemButNotWhileCarriedAndHitsTheBarrelForItsRider() {
        class_3222 p = player("Breaker", 0.5, 0.5);
        // The first argument is the kind: plain and ridden are kind 0, gas is kind 2, carried is
        // kind 1.
        TransportBarrelEntity plain = barrel(0, 0.5, 3.5), gas = barrel(2, 3.5, 3.5), carried = barrel(1, 6.5, 3.5), ridden = barrel(0, 9.5, 3.5);
        gas.fillGas("Ymir", true);
        p.attack(plain);
        p.attack(gas);
        assertTrue(plain.method_31481() && gas.method_31481());
        List<class_1799> drops = drops();
        assertEquals(2, drops.size());
        // The check relies on entity iteration order putting the plain barrel's drop first.
        assertTrue(drops.get(0).method_31574(ModItems.TRANSPORT_BARREL));
        // The gas drop keeps the filled state, royal flag and source name in its custom data, in
        // the same form gasStack builds.
        class_2487 kept = drops.get(1).method_57824(class_9334.field_49628).method_57461();
        assertTrue(drops.get(1).method_31574(ModItems.SPINAL_GAS_BARREL) && kept.method_10577("GasFilled") && kept.method_10577("GasIsRoyal"));
        assertEquals("Ymir", kept.method_10558("GasSourceName"));
        // A carried barrel does not break.
        class_3222 carrier = sneaker("Holder", 6.5, 1.5);
        // Sneak-use with an empty hand picks the barrel up.
        carrier.useEntity(carried, MAIN);
        assertTrue(carried.isPlayerCarried());
        p.attack(carried);
        assertFalse(carried.method_31481());
        // Hitting a villager inside a barrel breaks the barrel and lets it out unhurt.
        class_1646 v = villager(9.5, 5.5);
        // The villager at (9.5, 5.5) goes into ridden, two blocks away; plain and gas are already
        // gone and carried is held.
        sneaker("Loader", 12.5, 5.5).useEntity(v, MAIN);
        assertSame(ridden, v.method_5854());
        p.attack(v);
        assertTrue(ridden.method_31481());
        assertNull(v.method_5854());
        // Full health shows the hit went to the barrel, not the villager.
        assertEquals(20, v.method_6032());
        // Two drops from before plus the ridden barrel's item.
        assertEquals(3, drops().size());
    }

    @Test
    void hideInsideATransportBarrelAndTheSpecialsRefuse() {
        class_3222 p = player("Hider", 0.5, 0.5);
        TransportBarrelEntity b = barrel(0, 0.5, 2.5);
        // A non-sneaking player's use on a transport barrel makes them ride it.
        p.useEntity(b, MAIN);
        assertSame(b, p.method_5854());
        assertTrue(saw(p, "message.melrevex.entered_hidden"));
        // Thirty ticks pass before the hidden state is checked on the rider.
        server.tick(30);
        assertTrue(invisible(p) && p.method_5767());
        p.useEntity(b, MAIN);
        assertNull(p.method_5854());
        assertTrue(saw(p, "message.melrevex.exited"));
        // Leaving clears both the effect and the invisible flag.
        assertFalse(invisible(p) || p.method_5767());
        // A player who was invisible before stays so.
        class_3222 q = player("Ghost", 3.5, 0.5);
        // A long effect given before entering must survive the exit, so leaving takes away only
        // what hiding added.
        q.method_6092(new class_1293(class_1294.field_5905, 1000, 0, false, false, false));
        TransportBarrelEntity b2 = barrel(0, 3.5, 2.5);
        q.useEntity(b2, MAIN);
        q.useEntity(b2, MAIN);
        assertNull(q.method_5854());
        server.tick(30);
        assertTrue(invisible(q));
        // Special barrels refuse, each with its own message.
        String[] refusals = {"explosive_no_enter", "gas_needs_syringe", "flashbang_no_enter", "cluster_no_enter"};
        for (int kind = 1; kind < 5; kind++) {
            // Kinds 1 to 4 sit at x 13.5, 16.5, 19.5 and 22.5; refusals is indexed by kind minus
            // one.
            p.useEntity(barrel(kind, kind * 3 + 10.5, 2.5), MAIN);
            assertTrue(saw(p, "message.melrevex." + refusals[kind - 1]));
        }
        TransportBarrelEntity filled = barrel(2, 30.5, 2.5);
        // Once filled, a gas barrel refuses with gas_no_enter instead of the syringe message, and
        // the player still does not ride.
        filled.fillGas("", false);
        p.useEntity(filled, MAIN);
        assertTrue(saw(p, "message.melrevex.gas_no_enter"));
        assertNull(p.method_5854());
    }

    @Test
    void loadAVillagerIntoTheNearestEmptyTransportBarrelAndLetItOut() {
        // The explosive barrel is nearer the villager (1 block) than b (3 blocks), yet b is
        // chosen, so only empty transport barrels count.
        TransportBarrelEntity b = barrel(0, 0.5, 0.5), explosive = barrel(1, 2.5, 0.5);
        class_1646 v = villager(3.5, 0.5), far = villager(20.5, 20.5);
        class_3222 loader = sneaker("Villagers", 5.5, 5.5);
        // This flag must still be true after unloading, while the other two hidden flags are
        // cleared. So unloading keeps the villager's own earlier value.
        v.method_5803(true);
        loader.useEntity(v, MAIN);
        assertSame(b, v.method_5854());
        assertTrue(saw(loader, "message.melrevex.villager_loaded"));
        server.tick(5);
        assertTrue(v.method_5767() && v.method_5701() && v.method_5987());
        assertFalse(explosive.method_5782());
        // None within 3 blocks: nothing happens.
        loader.useEntity(far, MAIN);
        assertNull(far.method_5854());
        loader.method_5660(false);
        // Non-sneaking use on a loaded barrel unloads it and puts the villager at the barrel's
        // position.
        loader.useEntity(b, MAIN);
        assertTrue(saw(loader, "message.melrevex.villager_unloaded"));
        assertNull(v.method_5854());
        assertEquals(b.method_19538(), v.method_19538());
        assertTrue(v.method_5701());
        assertFalse(v.method_5767() || v.method_5987());
    }

    @Test
    void loadCuffedAndDefeatedPlayersWhoCannotLeaveOnTheirOwn() {
        TransportBarrelEntity b = barrel(0, 0.5, 0.5), b2 = barrel(0, 10.5, 0.5);
        // Captive, at (1.5, 2.5), is nearest b; defeated, at (10.5, 2.5), is nearest b2; free is
        // restrained by neither tracker.
        class_3222 captive = player("Cuffed", 1.5, 2.5), defeated = player("Defeated", 10.5, 2.5), free = player("Free", 0.5, 3.5);
        class_3222 loader = sneaker("Jailer", 4.5, 4.5);
        HandcuffsTracker.cuff(captive);
        DefeatedCarryTracker.setDefeated(defeated.method_5667(), true);
        try {
            // An unrestrained player cannot be loaded.
            loader.useEntity(free, MAIN);
            assertNull(free.method_5854());
            loader.useEntity(captive, MAIN);
            loader.useEntity(defeated, MAIN);
            assertSame(b, captive.method_5854());
            assertSame(b2, defeated.method_5854());
            assertTrue(saw(loader, "message.melrevex.player_loaded") && saw(captive, "message.melrevex.you_were_loaded"));
            assertTrue(invisible(captive));
            // The captive's own use is refused with a message.
            captive.useEntity(b, MAIN);
            assertTrue(saw(captive, "message.melrevex.cannot_exit_cuffed"));
            captive.method_5660(true);
            // Neither sneaking for three ticks nor a direct dismount call frees the captive: after
            // a tick they are still in b.
            server.tick(3);
            assertSame(b, captive.method_5854());
            captive.method_5660(false);
            captive.method_5848();
            server.tick();
            assertSame(b, captive.method_5854());
            loader.method_5660(false);
            // Only the loader's non-sneaking use lets the captive out, with messages to both
            // players.
            loader.useEntity(b, MAIN);
            assertTrue(saw(loader, "message.melrevex.player_unloaded") && saw(captive, "message.melrevex.you_were_unloaded"));
            server.tick(3);
            assertNull(captive.method_5854());
            assertFalse(invisible(captive));
        } finally {
            // The trackers are global, so they are reset even on failure to keep other tests
            // clean.
            HandcuffsTracker.uncuff(captive);
            DefeatedCarryTracker.setDefeated(defeated.method_5667(), false);
        }
    }

    @Test
    void carryFollowsThePlayerWithItsRiderAndPlaceItAgain() {
        TransportBarrelEntity b = barrel(0, 0.5, 2.5);
        class_1646 v = villager(2.5, 2.5);
        class_3222 k = sneaker("Carrier", 0.5, 0.5);
        // The villager is loaded into b first, then b is picked up with its rider.
        k.useEntity(v, MAIN);
        k.useEntity(b, MAIN);
        assertTrue(b.isCarriedBy(k));
        assertTrue(saw(k, "message.melrevex.carried"));
        k.method_5814(5.5, 64, 0.5);
        server.tick();
        double sneakingY = b.method_23318();
        assertEquals(5.5, b.method_23317(), 0.01);
        // Yaw 0 faces +z, so the barrel hangs about 0.46 ahead of the player at z 0.5.
        assertEquals(0.96, b.method_23321(), 0.01);
        k.method_5660(false);
        server.tick();
        // Standing up raises the carried barrel by exactly 0.18 over its sneaking height.
        assertEquals(0.18, b.method_23318() - sneakingY, 1e-6);
        // The carrier gains this status effect while holding a barrel.
        assertTrue(k.method_6059(class_1294.field_5909));
        assertSame(b, v.method_5854());
        assertTrue(v.method_5767());
        // Sneak-use against a wall face within 5 blocks, then (turned away) 1.4 blocks ahead.
        k.method_5660(true);
        // The stone at (5, 65, 3) lies ahead within 5 blocks. The barrel goes into the cell in
        // front of that face, at (5.5, 65, 2.5), and is grounded again.
        world.method_8501(new class_2338(5, 65, 3), class_2246.field_10340.method_9564());
        k.useItem(MAIN);
        assertEquals(new class_243(5.5, 65, 2.5), b.method_19538());
        assertTrue(saw(k, "message.melrevex.placed"));
        assertEquals(TransportBarrelEntity.STATE_GROUNDED, b.getBarrelState());
        server.tick(20);
        // After twenty ticks the same barrel can be picked up again.
        k.useEntity(b, MAIN);
        k.method_36456(180);
        // Facing -z with no block in reach, the barrel is set 1.4 blocks ahead: 0.5 - 1.4 = -0.9.
        // The villager stays inside throughout.
        k.useItem(MAIN);
        assertEquals(5.5, b.method_23317(), 1e-6);
        assertEquals(-0.9, b.method_23321(), 1e-6);
        assertFalse(BarrelPlayerCarry.isCarrying(k));
        assertSame(b, v.method_5854());
    }

    @Test
    void whileCarryingHandsAreEmptiedAndActionsRefused() {
        TransportBarrelEntity b = barrel(0, 0.5, 2.5);
        class_1646 v = villager(5.5, 5.5);
        class_3222 k = sneaker("Busy", 0.5, 0.5);
        k.useEntity(b, MAIN);
        k.method_5660(false);
        class_2338 floor = new class_2338(0, 63, 5);
        // While carrying, each action fails: using a block, entity or item, attacking, and
        // breaking.
        assertEquals(class_1269.field_5814, k.useOnBlock(MAIN, floor, class_2350.field_11036));
        assertEquals(class_1269.field_5814, k.useEntity(v, MAIN));
        assertEquals(class_1269.field_5814, k.useItem(MAIN));
        assertEquals(class_1269.field_5814, k.attack(v));
        assertFalse(k.breakBlock(floor));
        assertFalse(world.method_22347(floor));
        class_1661 inv = k.method_31548();
        // Sets the selected slot to 4 and fills slot 0 and slot 40 with items.
        inv.field_7545 = 4;
        inv.method_5447(0, new class_1799(class_1802.field_8279));
        inv.method_5447(40, new class_1799(class_1802.field_8600));
        k.openScreen(new class_1703());
        server.tick();
        // After one tick the selection is back at 0, and both hand slots are empty. Their items
        // have moved to the first free slots, 1 and 2, and the open screen has given way to the
        // player's own handler.
        assertEquals(0, inv.field_7545);
        assertTrue(inv.method_5438(0).method_7960() && inv.method_5438(40).method_7960());
        assertTrue(inv.method_5438(1).method_31574(class_1802.field_8279) && inv.method_5438(2).method_31574(class_1802.field_8600));
        assertSame(k.field_7498, k.field_7512);
        // A full inventory: the item in hand drops.
        for (int i = 3; i < 36; i++) inv.method_5447(i, new class_1799(class_1802.field_8600));
        inv.method_5447(0, new class_1799(class_1802.field_8279));
        server.tick();
        assertTrue(inv.method_5438(0).method_7960());
        assertTrue(drops().stream().anyMatch(s -> s.method_31574(class_1802.field_8279)));
        assertTrue(b.isCarriedBy(k));
    }

    @Test
    void pickupRefusedWithItemInHandWhileCarryingOrCarryingThroughCarryOn() {
        TransportBarrelEntity b = barrel(0, 0.5, 2.5), other = barrel(4, 3.5, 2.5);
        class_3222 k = sneaker("Clumsy", 0.5, 0.5);
        k.method_6122(MAIN, new class_1799(class_1802.field_8279));
        k.useEntity(b, MAIN);
        // Holding an item blocks pickup: the barrel stays grounded and no carried message is sent.
        assertEquals(TransportBarrelEntity.STATE_GROUNDED, b.getBarrelState());
        assertFalse(saw(k, "message.melrevex.carried"));
        k.method_6122(MAIN, class_1799.field_8037);
        k.useEntity(b, MAIN);
        assertTrue(b.isCarriedBy(k));
        // Already carrying: sneak-using another barrel puts the carried one down instead.
        k.useEntity(other, MAIN);
        assertEquals(TransportBarrelEntity.STATE_GROUNDED, other.getBarrelState());
        assertEquals(TransportBarrelEntity.STATE_GROUNDED, b.getBarrelState());
        // Carrying something through Carry On.
        class_3222 c = sneaker("CarryOn", 3.5, 0.5);
        // Carrying any entity through Carry On blocks barrel pickup.
        CarryOnDataManager.getCarryData(c).setCarrying(villager(8.5, 8.5));
        c.useEntity(other, MAIN);
        assertEquals(TransportBarrelEntity.STATE_GROUNDED, other.getBarrelState());
        // Carry On data is global, so it is cleared to keep other tests clean.
        CarryOnDataManager.getCarryData(c).clear();
    }

    @Test
    void carriedBarrelIsPutDownOnDeathAndDisconnectAndFollowsToAnotherDimension() {
        class_3222 dies = sneaker("Dies", 0.5, 0.5), leaves = sneaker("Leaves", 5.5, 0.5), travels = sneaker("Travels", 10.5, 0.5);
        TransportBarrelEntity b1 = barrel(0, 0.5, 2.5), b2 = barrel(1, 5.5, 2.5), b3 = barrel(0, 10.5, 2.5);
        // Only travels loads a villager, into b3, two blocks from it.
        travels.useEntity(villager(12.5, 2.5), MAIN);
        dies.useEntity(b1, MAIN);
        leaves.useEntity(b2, MAIN);
        travels.useEntity(b3, MAIN);
        dies.kill();
        server.disconnect(leaves);
        for (TransportBarrelEntity b : List.of(b1, b2)) {
            assertEquals(TransportBarrelEntity.STATE_GROUNDED, b.getBarrelState());
            // Each barrel is set down at its carrier's x and z 0.5, where the carriers stood.
            assertEquals(b == b1 ? 0.5 : 5.5, b.method_23317(), 1e-6);
            assertEquals(0.5, b.method_23321(), 1e-6);
        }
        class_3218 nether = server.method_3847(class_1937.field_25180);
        // After the dimension change and a tick, the old barrel is removed. Exactly one barrel in
        // the nether is carried by the same player, with the villager inside, still hidden.
        travels.changeDimension(nether, new class_243(0.5, 100, 0.5));
        server.tick();
        assertTrue(b3.method_31481());
        List<TransportBarrelEntity> there = barrels(nether);
        assertEquals(1, there.size());
        assertTrue(there.get(0).isCarriedBy(travels));
        class_1297 rider = there.get(0).method_31483();
        assertTrue(rider instanceof class_1646 && rider.method_37908() == nether && rider.method_5767() && ((class_1646) rider).method_5987());
        // The carried height is the player's y plus 1.8 × 0.24 = 0.432, minus the 0.18 for
        // sneaking: 0.252 above the player.
        assertEquals(travels.method_23318() + 1.8 * 0.24 - 0.18, there.get(0).method_23318(), 1e-6);
    }

    @Test
    void savedBarrelKeepsKindStateHolderGasAndRider() {
        TransportBarrelEntity gas = barrel(2, 8.5, 8.5), b = barrel(0, 0.5, 2.5);
        gas.fillGas("Zeke", true);
        class_1646 v = villager(2.5, 2.5);
        class_3222 k = sneaker("Saver", 0.5, 0.5);
        k.useEntity(v, MAIN);
        k.useEntity(b, MAIN);
        // Both reloaded copies get the villager and the holder only on the next tick, so right
        // after reload the villager rides nothing.
        TransportBarrelEntity gasCopy = reload(gas), copy = reload(b);
        assertNull(v.method_5854());
        // The gas copy's drop data must equal the original's, rebuilt from the original's
        // compound.
        assertEquals(class_9279.method_57456(gas.createDropStack().method_57824(class_9334.field_49628).method_57461()),
                gasCopy.createDropStack().method_57824(class_9334.field_49628));
        assertEquals(TransportBarrelEntity.KIND_GAS, gasCopy.getBarrelKind());
        server.tick();
        // After one tick the copy is carried by the same player again and the villager rides the
        // copy.
        assertTrue(copy.isCarriedBy(k));
        assertEquals(TransportBarrelEntity.KIND_NORMAL, copy.getBarrelKind());
        assertSame(copy, v.method_5854());
        assertTrue(v.method_5767() && v.method_5987());
    }

    @Test
    void settingsFileIsWrittenClampedMigratedAndSurvivesGarbage() throws Exception {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("melrevex.json");
        // Files.delete throws if the file is missing, so the settings file must already exist when
        // this test runs.
        Files.delete(file);
        MelreVexConfig.load();
        JsonObject written = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        // Loading with no file writes the defaults to disk.
        assertEquals(6.75, written.get("throwSpeed").getAsDouble(), 1e-6);
        assertEquals(3, written.get("barrageMaxBarrels").getAsInt());
        Files.writeString(file, "{\"throwSpeed\": 50, \"barrageMaxBarrels\": 0, \"carelessDetonateChance\": 0.05}");
        MelreVexConfig.load();
        // Out-of-range values are clamped: throwSpeed 50 becomes 20, barrageMaxBarrels 0 becomes
        // 1.
        assertEquals(20f, MelreVexConfig.get().throwSpeed);
        assertEquals(1, MelreVexConfig.get().barrageMaxBarrels);
        // A chance of 0.05 is read as 5, scaled by 100. gravity, absent from the file, takes its
        // default of 0.025.
        assertEquals(5f, MelreVexConfig.get().carelessDetonateChance, 1e-4);
        assertEquals(0.025f, MelreVexConfig.get().gravity);
        MelreVexConfig.Data careful = new MelreVexConfig.Data();
        careful.carelessDetonateChance = 0.2f;
        MelreVexConfig.setAndSave(careful);
        MelreVexConfig.load();
        // A value saved through setAndSave is read back as 0.2 and not scaled again.
        assertEquals(0.2f, MelreVexConfig.get().carelessDetonateChance, 1e-6);
        // Restores the defaults before the garbage cases, so the fallback checks start from known
        // values.
        MelreVexConfig.setAndSave(new MelreVexConfig.Data());
        for (String garbage : List.of("{\"throwSpeed\": ", "{\"throwSpeed\": \"fast\"}")) {
            Files.writeString(file, garbage);
            // Both broken JSON and a wrong-typed value load without throwing. They fall back to
            // the default, and the file is left untouched.
            assertDoesNotThrow(MelreVexConfig::load);
            assertEquals(6.75f, MelreVexConfig.get().throwSpeed);
            assertEquals(garbage, Files.readString(file));
        }
    }

    /** Writes the barrel out, removes it, and reads it back into the world, as a save and a load do. */
    private TransportBarrelEntity reload(TransportBarrelEntity b) {
        // The barrel's saved NBT is taken before the barrel is removed.
        class_2487 nbt = b.method_5647(new class_2487());
        // The original is discarded before the copy, which carries the same saved data, is added
        // to the world; the spawn must then succeed.
        b.method_31472();
        TransportBarrelEntity copy = ModEntities.TRANSPORT_BARREL.method_5883(world);
        copy.method_5651(nbt);
        assertTrue(world.method_8649(copy));
        return copy;
    }
}
