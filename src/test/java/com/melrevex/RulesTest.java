/*
 * Checks server-side rules around barrels by driving the test server through handlers, entity use,
 * ticks and Carry On's pickup API. Many tests run the same steps for a free player and for a
 * barrel carrier made by carrier, with a locked flag choosing the expected result, so one sequence
 * shows both that the carrier is held back and that the free player is not. Other tests cover the
 * infinite ODM gas game rule, the infinite stamina config flag, villager eggs and spawn markers
 * that grant a titan power, and the order of the creative tab.
 */
package com.melrevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrevex.compat.CarryOnCompat;
import com.melrevex.config.MelreVexConfig;
import com.melrevex.entity.ModEntities;
import com.melrevex.entity.TransportBarrelEntity;
import com.melrevex.item.ModItems;

import daot.DannysAot;
import daot.HandcuffsTracker;
import daot.ModCommands;
import daot.TitanPowerData;
import daot.TitanPowerHelper;
import daot.TitanPowerType;
import daot.network.ModNetworking;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.CommonLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1646;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2811;
import net.minecraft.class_2813;
import net.minecraft.class_2838;
import net.minecraft.class_2840;
import net.minecraft.class_2846;
import net.minecraft.class_2868;
import net.minecraft.class_2873;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3417;
import net.minecraft.class_5455;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

import tschipp.carryon.common.carry.CarryOnDataManager;
import tschipp.carryon.common.carry.PickupHandler;
import tschipp.carryon.common.config.ListHandler;

/** The rules kept by mixins, Carry On, ODM gas, stamina, powered villager eggs and the creative tab. */
class RulesTest extends ModTestBase {
    /** A player that picked up a barrel beside it as a player does: sneaking, empty hands, use. */
    private class_3222 carrier(String name, double x, double z, TransportBarrelEntity barrel) {
        class_3222 player = player(name, x, z);
        player.method_5660(true);
        player.useEntity(barrel, class_1268.field_5808);
        return player;
    }

    /** A villager that a sneaking player loaded into the barrel. */
    private class_1646 loadedInto(TransportBarrelEntity barrel, String loaderName) {
        // The villager stands at the barrel's x and z 1 with the loader one block further along x;
        // assertSame stops later checks from running on a villager that was never seated.
        class_1646 rider = villager(barrel.method_23317(), 1);
        class_3222 loader = player(loaderName, barrel.method_23317() + 1, 1);
        loader.method_5660(true);
        loader.useEntity(rider, class_1268.field_5808);
        assertSame(barrel, rider.method_5854());
        return rider;
    }

    private static class_1799 stack(class_1792 item, int count) { return new class_1799(item, count); }

    /**
     * Counts class_1542 entities in the world; the difference between two calls is what the steps
     * in between added.
     */
    private long dropped() {
        long n = 0;
        for (class_1297 e : world.method_27909()) if (e instanceof class_1542) n++;
        return n;
    }

    /**
     * Each packet goes through the player's own network handler, so the check covers the server
     * path and not only direct inventory calls.
     */
    @Test
    void serverRefusesInventoryPacketsOnlyWhileCarrying() {
        class_3222 free = player("PkFree", 10, 0);
        class_3222 carrier = carrier("PkCarrier", -10, 0, barrel(0, -9, 0));
        assertTrue(BarrelPlayerCarry.isCarrying(carrier));
        for (class_3222 p : List.of(free, carrier)) {
            boolean locked = p == carrier;
            class_3244 net = p.field_13987;
            class_1661 inv = p.method_31548();
            net.method_12056(new class_2868(4));
            // A class_2868(4) moves the free player's field_7545 to 4; the carrier's stays at 0.
            assertEquals(locked ? 0 : 4, inv.field_7545);
            // Reset so both players start the later steps from slot 0.
            inv.field_7545 = 0;
            class_1703 screen = new class_1703();
            p.openScreen(screen);
            net.method_12076(new class_2813(5, 1));
            net.method_12055(new class_2811(1, 2));
            net.method_12061(new class_2840(1, class_2960.method_60655("minecraft", "stick"), false));
            // The screen records each action it receives as text; for the carrier not one of the
            // click, button or craft packets arrives.
            assertEquals(locked ? List.of() : List.of("click 5 1", "button 2", "craft minecraft:stick"), screen.received);
            // syncs must be 1 for both players, so refusing the carrier's packets may neither add
            // nor drop a sync compared with the free player.
            assertEquals(1, screen.syncs);
            // field_7477 is on only around the class_2873 packet and cleared at once, so the
            // packets after it run with the flag off.
            p.method_31549().field_7477 = true;
            net.method_12070(new class_2873(20, stack(class_1802.field_8279, 3)));
            p.method_31549().field_7477 = false;
            assertEquals(locked ? 0 : 3, inv.method_5438(20).method_7947());
            // Seven items in slot 15 reach slot 0 through class_2838(15) for the free player; the
            // carrier's slot 0 stays empty.
            inv.method_5447(15, stack(class_1802.field_8600, 7));
            net.method_12084(new class_2838(15));
            assertEquals(locked ? 0 : 7, inv.method_5438(0).method_7947());
            inv.method_5447(0, stack(class_1802.field_8279, 5));
            // before is read after slot 0 gets 5 items, so the later difference counts only what
            // the three class_2846 packets drop.
            long before = dropped();
            net.method_12066(new class_2846(class_2846.class_2847.field_12975, new class_2338(0, 0, 0), class_2350.field_11033));
            net.method_12066(new class_2846(class_2846.class_2847.field_12969, new class_2338(0, 0, 0), class_2350.field_11033));
            net.method_12066(new class_2846(class_2846.class_2847.field_12970, new class_2338(0, 0, 0), class_2350.field_11033));
            // Free player: of the 5 in slot 0, 4 end up in slot 40 and 1 is dropped, 4 + 1 = 5,
            // leaving 0; the carrier keeps all 5, with nothing moved or dropped.
            assertEquals(locked ? 5 : 0, inv.method_5438(0).method_7947());
            assertEquals(locked ? 0 : 4, inv.method_5438(40).method_7947());
            assertEquals(locked ? 0 : 1, dropped() - before);
        }
    }

    /**
     * Calls class_1661 methods directly with no packets, so the lock must sit in the inventory and
     * not just in the network handler.
     */
    @Test
    void inventoryItselfHoldsStillOnlyWhileCarrying() {
        class_3222 free = player("InvFree", 10, 0);
        class_3222 carrier = carrier("InvCarrier", -10, 0, barrel(0, -9, 0));
        for (class_3222 p : List.of(free, carrier)) {
            boolean locked = p == carrier;
            class_1661 inv = p.method_31548();
            inv.field_7545 = 0;
            // With slot 0 empty, method_7376 returns 1 for the carrier and 0 for the free player.
            assertEquals(locked ? 1 : 0, inv.method_7376());
            // A value of -1.0 moves the free player's field_7545 from 0 to 1; the carrier's stays
            // 0.
            inv.method_7373(-1.0);
            assertEquals(locked ? 0 : 1, inv.field_7545);
            inv.field_7545 = 0;
            inv.method_5447(0, stack(class_1802.field_8600, 2));
            inv.method_5447(12, stack(class_1802.field_8279, 1));
            // method_7365(12) brings slot 12's item into slot 0 only for the free player.
            inv.method_7365(12);
            assertEquals(locked ? class_1802.field_8600 : class_1802.field_8279, inv.method_5438(0).method_7909());
            inv.method_5447(0, stack(class_1802.field_8600, 2));
            // Slot 0 holds 2; method_37417(false) yields a stack of 1 for the free player and an
            // empty stack for the carrier.
            assertEquals(locked ? 0 : 1, inv.method_37417(false).method_7947());
            inv.method_7374(stack(class_1802.field_8884, 1));
            assertEquals(locked ? class_1802.field_8600 : class_1802.field_8884, inv.method_5438(0).method_7909());
            // Slots 1 to 35 are filled and slot 0 emptied, so method_7376 now gives 0 for the free
            // player and -1 for the carrier.
            for (int i = 1; i < 36; i++) inv.method_5447(i, stack(class_1802.field_8600, 1));
            inv.method_5447(0, class_1799.field_8037);
            assertEquals(locked ? -1 : 0, inv.method_7376());
        }
    }

    /**
     * The barrel is loaded before it is picked up, so carrier, barrel and rider all belong to one
     * carried group.
     */
    @Test
    void carriedAndAirborneBarrelsIgnoreTheirCarrierRiderAndEachOther() {
        TransportBarrelEntity carried = barrel(0, -9, 0);
        class_1646 rider = loadedInto(carried, "ColLoader");
        class_3222 carrier = carrier("ColCarrier", -10, 0, carried);
        assertTrue(carried.isPlayerCarried());
        TransportBarrelEntity grounded = barrel(0, 10, 0);
        class_3222 free = player("ColFree", 11, 0);
        // Neither the carrier nor the rider gains velocity from method_5697 against its own group,
        // while the free player next to a grounded barrel does.
        carrier.method_5697(carried);
        carrier.method_5697(rider);
        assertEquals(class_243.field_1353, carrier.method_18798());
        assertEquals(class_243.field_1353, rider.method_18798());
        free.method_5697(grounded);
        assertNotEquals(class_243.field_1353, free.method_18798());
        // Two grounded barrels collide under method_30949; a carried barrel's rider does not, and
        // neither does a barrel in STATE_FLYING.
        assertFalse(rider.method_30949(grounded));
        TransportBarrelEntity other = barrel(0, 20, 0);
        assertTrue(other.method_30949(grounded));
        other.setBarrelState(TransportBarrelEntity.STATE_FLYING);
        assertFalse(other.method_30949(grounded));
    }

    /**
     * home is grounded and carried is held by a player, so the two riders cover the grounded and
     * the held case.
     */
    @Test
    void hiddenRidersAreUntouchableAndHeldOnesInvulnerable() {
        TransportBarrelEntity home = barrel(0, 0, 0), carried = barrel(0, -9, 0);
        class_3222 hidden = player("HidHidden", 1, 0), free = player("HidFree", 5, 5);
        // Using the barrel without sneaking seats the player inside, with home as its vehicle,
        // unlike the sneaking use in carrier, which picks the barrel up.
        hidden.useEntity(home, class_1268.field_5808);
        class_1646 villager = loadedInto(carried, "HidLoader");
        carrier("HidCarrier", -10, 0, carried);
        assertSame(home, hidden.method_5854());
        // All three checks are false for the hidden player and the seated villager and true for
        // the free player.
        for (class_1297 e : List.of(hidden, villager)) {
            assertFalse(e.method_5863());
            assertFalse(e.method_5732());
            assertFalse(e.method_49108());
        }
        assertTrue(free.method_5863() && free.method_5732() && free.method_49108());
        // The same fall of 10 with multiplier 1 takes the free player from 20 to 13 and leaves
        // both hidden riders at 20.
        for (class_1309 e : List.of(hidden, villager, free)) e.method_5747(10, 1, world.method_48963().fall());
        assertEquals(20, hidden.method_6032());
        assertEquals(20, villager.method_6032());
        assertEquals(13, free.method_6032());
        // In a grounded barrel other damage still lands; in a carried or airborne one none does.
        assertTrue(hidden.method_5643(world.method_48963().method_48830(), 2));
        // Once home is flying, the hidden player joins the held villager: both report immunity and
        // refuse the hit, so the hidden player stays at the 18 left after the 2 taken above.
        home.setBarrelState(TransportBarrelEntity.STATE_FLYING);
        for (class_1309 e : List.of(hidden, villager)) {
            assertTrue(e.method_5679(world.method_48963().method_48830()));
            assertFalse(e.method_5643(world.method_48963().method_48830(), 2));
        }
        assertEquals(18, hidden.method_6032());
        assertEquals(20, villager.method_6032());
    }

    /**
     * Barrel a is grounded, b is picked up by another player after its rider boards, and c's rider
     * is then cuffed.
     */
    @Test
    void sneakingLeavesOnlyAGroundedBarrelAndNeverWhenCuffed() {
        TransportBarrelEntity a = barrel(0, 0, 0), b = barrel(0, -9, 0), c = barrel(0, 10, 0);
        class_3222 leaves = player("SnLeaves", 1, 0), stays = player("SnStays", -8, 1), cuffed = player("SnCuffed", 11, 0);
        leaves.useEntity(a, class_1268.field_5808);
        stays.useEntity(b, class_1268.field_5808);
        cuffed.useEntity(c, class_1268.field_5808);
        carrier("SnCarrier", -10, 0, b);
        // The uncuff is in finally so an assertion failure cannot leave this player cuffed.
        HandcuffsTracker.cuff(cuffed);
        try {
            for (class_3222 p : List.of(leaves, stays, cuffed)) p.method_5660(true);
            // After two ticks of sneaking, only the rider of grounded, uncuffed barrel a has left;
            // b's rider stays because b is carried, and c's because its rider is cuffed.
            server.tick(2);
            assertFalse(leaves.method_5765());
            assertSame(b, stays.method_5854());
            assertSame(c, cuffed.method_5854());
        } finally {
            HandcuffsTracker.uncuff(cuffed);
        }
    }

    /**
     * Covers both directions: Carry On may not pick up barrels or anything tied to them, and a
     * barrel carrier may not use Carry On.
     */
    @Test
    void carryOnLeavesBarrelsAloneAndIsLeftAloneWhileCarrying() {
        List<String> ids = new ArrayList<>();
        // Registry ids of all barrel entity types, as strings in the form ListHandler.isForbidden
        // takes.
        for (class_1299<?> type : ModEntities.BARREL_TYPES) ids.add(class_7923.field_41177.method_10221(type).toString());
        // The barrels must stay forbidden after each point where Carry On rebuilds its lists:
        // initConfigLists then tags loaded, and initConfigLists then server start.
        assertTrue(ids.stream().allMatch(ListHandler::isForbidden));
        ListHandler.initConfigLists();
        CommonLifecycleEvents.TAGS_LOADED.invoker().onTagsLoaded(class_5455.EMPTY, false);
        assertTrue(ids.stream().allMatch(ListHandler::isForbidden));
        ListHandler.initConfigLists();
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
        assertTrue(ids.stream().allMatch(ListHandler::isForbidden));

        TransportBarrelEntity carried = barrel(0, -9, 0), home = barrel(0, 0, 0), spare = barrel(0, 5, 5);
        class_3222 carrier = carrier("CoBarrelCarrier", -10, 0, carried);
        class_3222 hidden = player("CoHidden", 1, 0), coCarrier = player("CoCarrier", 4, 5);
        hidden.useEntity(home, class_1268.field_5808);
        // Lists rebuilt once more so the pickup checks below run after a fresh rebuild.
        ListHandler.initConfigLists();
        try {
            // The barrel carrier may not take a villager, and nobody may take a barrel holding a
            // hidden player or that player, but a free player may still take a plain villager.
            assertFalse(PickupHandler.tryPickupEntity(carrier, villager(-12, 0), null));
            assertFalse(PickupHandler.tryPickupEntity(coCarrier, home, null));
            assertFalse(PickupHandler.tryPickupEntity(coCarrier, hidden, null));
            assertTrue(PickupHandler.tryPickupEntity(coCarrier, villager(4, 6), null));
            // coCarrier now holds that villager through Carry On, so its sneaking use on the spare
            // barrel does not pick the barrel up.
            coCarrier.method_5660(true);
            coCarrier.useEntity(spare, class_1268.field_5808);
            assertFalse(spare.isPlayerCarried());
            // With Carry On marked as not loaded, registering the compat again lifts the ban, and
            // the same use now carries the barrel even though the villager's Carry On data is only
            // cleared in finally.
            FabricLoaderImpl.INSTANCE.setModLoaded(CarryOnCompat.MOD_ID, false);
            CarryOnCompat.register();
            assertFalse(ListHandler.isForbidden(ids.get(0)));
            coCarrier.useEntity(spare, class_1268.field_5808);
            assertTrue(spare.isCarriedBy(coCarrier));
        } finally {
            // Restores the loaded flag, clears both players' Carry On data and fires server start
            // again, which, as checked above, forbids the barrels again for later tests.
            FabricLoaderImpl.INSTANCE.setModLoaded(CarryOnCompat.MOD_ID, true);
            CarryOnDataManager.getCarryData(coCarrier).clear();
            CarryOnDataManager.getCarryData(carrier).clear();
            ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
        }
    }

    /**
     * gear is full and empty has its gas set to 0, so both directions of the rule can be seen.
     */
    @Test
    void infiniteOdmGasRuleKeepsTheGearFull() {
        class_3222 p = player("Odm", 0, 0);
        class_1799 gear = new class_1799(DannysAot.ODM_GEAR), empty = new class_1799(DannysAot.ODM_GEAR);
        DannysAot.setGas(empty, 0);
        // The rule object is the same one ModCommands lists under infiniteOdmGas, so that command
        // reaches this rule.
        assertSame(ModGameRules.INFINITE_ODM_GAS, ModCommands.getModGamerules().get("infiniteOdmGas"));
        // With the rule off, drawing 30 leaves 70 out of 100, a draw of 80 is more than the 70
        // left and fails, and empty gear has no gas.
        assertFalse(server.method_3767().method_8355(ModGameRules.INFINITE_ODM_GAS));
        assertTrue(DannysAot.consumeGasFromGear(gear, 30, p));
        assertEquals(70, DannysAot.getGas(gear));
        assertFalse(DannysAot.consumeGasFromGear(gear, 80, p));
        assertFalse(DannysAot.gearHasGas(empty, p));
        // With the rule on, the draw of 80 succeeds but gas stays at 70, and the empty gear counts
        // as having gas.
        server.method_3767().method_20746(ModGameRules.INFINITE_ODM_GAS).method_20758(true, server);
        assertTrue(DannysAot.consumeGasFromGear(gear, 80, p));
        assertEquals(70, DannysAot.getGas(gear));
        assertTrue(DannysAot.gearHasGas(empty, p));
    }

    /**
     * Stamina of 10 survives a tick while the config flag is off.
     */
    @Test
    void infiniteStaminaFillsEveryOnlinePlayer() {
        class_3222 a = player("StaminaA", 0, 0), b = player("StaminaB", 2, 0);
        ModNetworking.setStamina(a.method_5667(), 10);
        server.tick();
        assertEquals(10, ModNetworking.getStamina(a.method_5667()));
        // After the flag is set, one tick raises every online player to MAX_STAMINA, including b
        // set to 0 just before.
        MelreVexConfig.get().infiniteStamina = true;
        ModNetworking.setStamina(b.method_5667(), 0);
        server.tick();
        assertEquals(ModNetworking.MAX_STAMINA, ModNetworking.getStamina(a.method_5667()));
        assertEquals(ModNetworking.MAX_STAMINA, ModNetworking.getStamina(b.method_5667()));
    }

    /**
     * Returns the first villager within 0.1 of the point on each axis, or null; used to find what
     * an egg or marker spawned.
     */
    private class_1646 villagerAt(double x, double y, double z) {
        return world.method_8390(class_1646.class, new class_238(x - 0.1, y - 0.1, z - 0.1, x + 0.1, y + 0.1, z + 0.1),
                v -> true).stream().findFirst().orElse(null);
    }

    /**
     * Eggs and markers must both record the power in TitanPowerData for the new villager's id.
     */
    @Test
    void poweredVillagerEggsAndMarkersSpawnPoweredVillagers() {
        class_3222 p = player("Egger", 0, 0);
        p.method_6122(class_1268.field_5808, new class_1799(ModItems.VILLAGER_EGGS.get(TitanPowerType.JAW), 2));
        // Using a stack of 2 on the floor block at (3, 63, 3) spawns the villager at (3.5, 64,
        // 3.5), records a broadcast and a sound, and leaves 1 in hand.
        p.useOnBlock(class_1268.field_5808, new class_2338(3, 63, 3), class_2350.field_11036);
        class_1646 jaw = villagerAt(3.5, 64, 3.5);
        assertEquals(TitanPowerType.JAW, TitanPowerData.get(world).getPower(jaw.method_5667()));
        assertTrue(TitanPowerHelper.BROADCASTS.contains(new TitanPowerHelper.PowerBroadcast(world, jaw.method_5628(), TitanPowerType.JAW, true)));
        assertTrue(world.sounds.stream().anyMatch(s -> s.sound() == class_3417.field_15175));
        assertEquals(1, p.method_6047().method_7947());
        // With field_7477 set, the hand still holds 1 of 1 after use, and the field_11043 face at
        // (6, 63, 3) places the villager at (6.5, 63, 2.5), beside the block rather than on top.
        p.method_31549().field_7477 = true;
        p.method_6122(class_1268.field_5808, new class_1799(ModItems.VILLAGER_EGGS.get(TitanPowerType.CART), 1));
        p.useOnBlock(class_1268.field_5808, new class_2338(6, 63, 3), class_2350.field_11043);
        assertEquals(TitanPowerType.CART, TitanPowerData.get(world).getPower(villagerAt(6.5, 63, 2.5).method_5667()));
        assertEquals(1, p.method_6047().method_7947());

        // A marker spawned from its registry id makes no villager at once; after one tick it is
        // removed and an ARMORED villager stands in its place.
        class_1297 marker = class_7923.field_41177.method_10223(class_2960.method_60655("dannys-aot-barrels", "armored_villager")).method_5883(world);
        marker.method_5808(-5.5, 64, -5.5, 0, 0);
        world.method_8649(marker);
        assertNull(villagerAt(-5.5, 64, -5.5));
        server.tick();
        assertTrue(marker.method_31481());
        assertEquals(TitanPowerType.ARMORED, TitanPowerData.get(world).getPower(villagerAt(-5.5, 64, -5.5).method_5667()));
    }

    /**
     * The tab must list the five barrel items in this order, then one egg for each TitanPowerType
     * in enum order; comparing whole lists also catches items that are extra or missing.
     */
    @Test
    void creativeTabListsBarrelsThenEggs() {
        List<class_1792> expected = new ArrayList<>(List.of(ModItems.TRANSPORT_BARREL, ModItems.EXPLOSIVE_BARREL,
                ModItems.SPINAL_GAS_BARREL, ModItems.FLASHBANG_BARREL, ModItems.CLUSTER_BARREL));
        // Follows values() order, so reordering the enum changes the expected tab order as well.
        for (TitanPowerType type : TitanPowerType.values()) expected.add(ModItems.VILLAGER_EGGS.get(type));
        List<class_1792> listed = new ArrayList<>();
        for (class_1799 s : class_7923.field_44687.method_10223(class_2960.method_60655("melrevex", "main")).method_45414()) listed.add(s.method_7909());
        assertEquals(expected, listed);
    }
}
