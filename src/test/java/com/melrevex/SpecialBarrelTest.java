/*
 * Covers each barrel kind by the int passed to TransportBarrelEntity, as the tests use them: 0
 * transport, 1 explosive, 2 spinal gas, 3 flashbang and 4 cluster. Barrels are set off by use, by
 * a nearby explosion, by a careless fall or by landing after launchAsCustomProjectile. Results are
 * read from what the test server records: explosions, sounds, particles, tickets, player messages
 * and the shake and smoke fog payloads sent to each player. Config values are set at the start of
 * each test, after the base class has reset them.
 */
package com.melrevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrevex.config.MelreVexConfig;
import com.melrevex.entity.TransportBarrelEntity;
import com.melrevex.item.ModItems;
import com.melrevex.network.BarrelShakePayload;
import com.melrevex.network.BarrelSmokeFogPayload;

import daot.BloodlineData;
import daot.BloodlineType;
import daot.DannysAot;
import daot.SpinalFluidData;
import daot.TitanPowerHelper;
import daot.TitanPowerType;
import daot.VillagerTransformTracker;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1541;
import net.minecraft.class_1542;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3414;

import org.junit.jupiter.api.Test;

class SpecialBarrelTest extends ModTestBase {
    private static final class_1268 MAIN = class_1268.field_5808;

    /**
     * Overload of the base helper that also takes y, so a barrel can start above the floor and
     * fall.
     */
    private TransportBarrelEntity barrel(int kind, double x, double y, double z) {
        TransportBarrelEntity barrel = new TransportBarrelEntity(world, x, y, z, kind);
        world.method_8649(barrel);
        return barrel;
    }

    /**
     * Entities of a type inside a 1000-block cube around the origin, far wider than anything these
     * tests spawn.
     */
    private <T extends class_1297> List<T> all(Class<T> type) {
        return world.method_8390(type, new class_238(-500, -500, -500, 500, 500, 500), e -> true);
    }

    /**
     * Matches the sound object and x and z within 0.01; y is ignored, so the height at which a
     * barrel went off does not matter.
     */
    private boolean heard(class_3414 sound, double x, double z) {
        return world.sounds.stream().anyMatch(s -> s.sound() == sound && Math.abs(s.x() - x) < 0.01 && Math.abs(s.z() - z) < 0.01);
    }

    /**
     * Ticks up to 60 times, stopping once the entity is removed, and fails if it is still there
     * after that.
     */
    private void tickUntilGone(class_1297 entity) {
        for (int i = 0; i < 60 && !entity.method_31481(); i++) server.tick();
        assertTrue(entity.method_31481());
    }

    /**
     * The intensity of every shake payload sent to the player, in sending order.
     */
    private static List<Float> shakes(class_3222 player) {
        return ServerPlayNetworking.sentTo(player, BarrelShakePayload.class).stream().map(BarrelShakePayload::intensity).toList();
    }

    /**
     * Barrels lie on the x axis: lit at 2, chained 10 blocks away at 12, outside 14 blocks away at
     * -12.
     */
    @Test
    void explosiveLitWithFlintAndSteelDetonatesAndChains() {
        MelreVexConfig.get().explosiveBlastPower = 6;
        class_3222 lighter = player("Lighter4", 0, 0), mid = player("Mid4", 0, 60), far = player("Far4", 0, 120);
        class_3222 rider = player("Rider4", 2, 0);
        rider.method_31549().field_7477 = true;
        TransportBarrelEntity lit = barrel(1, 2, 64, 0), chained = barrel(1, 12, 64, 0), outside = barrel(1, -12, 64, 0);
        rider.method_5873(lit, true);
        class_1799 flint = new class_1799(class_1802.field_8884);
        lighter.method_6122(MAIN, flint);

        // A single use with flint and steel detonates lit at once: the flint takes 1 damage,
        // explosions come at x 2 then x 12, and outside survives.
        lighter.useEntity(lit, MAIN);

        assertEquals(1, flint.method_7919());
        assertEquals(List.of(2.0, 12.0), world.explosions.stream().map(class_1937.Explosion::x).toList());
        assertTrue(world.explosions.stream().allMatch(e -> e.power() == 6f));
        assertTrue(lit.method_31481() && chained.method_31481() && !outside.method_31481());
        // The rider seated in lit is dismounted when its barrel explodes.
        assertFalse(rider.method_5765());
        // mid, 60 blocks off, gets one 1.8 shake per explosion, the lighter gets at least one, and
        // far, 120 blocks off, gets none.
        assertEquals(List.of(1.8f, 1.8f), shakes(mid));
        assertTrue(shakes(lighter).contains(1.8f));
        assertEquals(List.of(), shakes(far));
    }

    /**
     * Barrels sit around the TNT at the origin, with one more held by a creative carrier, so each
     * kind's reaction to a blast can be checked in one tick.
     */
    @Test
    void barrelCaughtInAnExplosionReactsByKind() {
        MelreVexConfig.get().gasDurationTicks = 40;
        class_3222 carrier = player("Carrier4", 2, -2);
        carrier.method_31549().field_7477 = true;
        TransportBarrelEntity carried = barrel(0, 3, 64, -3);
        carrier.method_5660(true);
        carrier.useEntity(carried, MAIN);
        assertTrue(carried.isPlayerCarried());
        TransportBarrelEntity transport = barrel(0, 3, 64, 0), cluster = barrel(4, -3, 64, 0), gas = barrel(2, 0, 64, 3);
        TransportBarrelEntity emptyGas = barrel(2, -3, 64, -3), flash = barrel(3, 0, 64, -3), explosive = barrel(1, 3, 64, 3);
        // Only gas is filled; emptyGas stays empty, to show the hiss needs a filled barrel.
        gas.fillGas("Ymir", false);
        // method_6967(1) is set before spawning, so the single tick below is enough for the TNT to
        // go off.
        class_1541 tnt = new class_1541(world, 0, 64, 0, null);
        tnt.method_6967(1);
        world.method_8649(tnt);

        server.tick();

        // All six barrels on the ground are removed, and the explosive at (3, 3) gives a blast of
        // power 20.
        for (TransportBarrelEntity b : List.of(transport, cluster, gas, emptyGas, flash, explosive)) assertTrue(b.method_31481());
        assertTrue(world.explosions.stream().anyMatch(e -> e.x() == 3 && e.z() == 3 && e.power() == 20f));
        assertEquals(5, all(class_1541.class).size());
        // The filled gas barrel at (0, 3) hisses, the empty one at (-3, -3) does not, and the
        // flashbang at (0, -3) sounds.
        assertTrue(heard(ModSounds.BARREL_GAS_HISS, 0, 3));
        assertFalse(heard(ModSounds.BARREL_GAS_HISS, -3, -3));
        assertTrue(heard(ModSounds.BARREL_FLASHBANG, 0, -3));
        // No class_1542 entities are left, and the carried barrel is both unharmed and still
        // carried.
        assertEquals(List.of(), all(class_1542.class));
        assertFalse(carried.method_31481());
        assertTrue(carried.isPlayerCarried());
        // Ticks 45, past the 40-tick gas duration set above.
        server.tick(45);
    }

    /**
     * The floor's top is y 64, so spawn height minus 64 is the fall.
     */
    @Test
    void carelessDropGoesOffByChanceAndFall() {
        MelreVexConfig.Data cfg = MelreVexConfig.get();
        cfg.explosiveBlastPower = 1;
        // Chance 100 makes every qualifying fall go off; the minimum fall is 3 blocks.
        cfg.carelessDetonateChance = 100;
        cfg.carelessDetonateMinFall = 3;
        // high falls 4 blocks from 68 and explodes; low falls 1.5 from 65.5, under the minimum,
        // and lands intact; the empty gas barrel falls 4 but does not go off.
        TransportBarrelEntity high = barrel(1, 0, 68, 0), low = barrel(1, 10, 65.5, 0), emptyGas = barrel(2, -10, 68, 0);
        server.tick(40);
        assertTrue(high.method_31481());
        assertEquals(1, world.explosions.size());
        assertFalse(low.method_31481() || emptyGas.method_31481());
        assertTrue(low.method_24828() && emptyGas.method_24828());

        // With chance 0, lucky falls 8 blocks from 72 and lands intact, and the explosion count
        // stays 1.
        cfg.carelessDetonateChance = 0;
        TransportBarrelEntity lucky = barrel(1, 20, 72, 0);
        server.tick(40);
        assertFalse(lucky.method_31481());
        assertEquals(1, world.explosions.size());
    }

    /**
     * Placing the gas barrel item on the floor gives an unfilled gas barrel, which the syringe
     * steps then fill.
     */
    @Test
    void syringeFillsAnEmptyGasBarrel() {
        class_3222 filler = player("Filler4", 0, 0), creative = player("Creative4", 1, 0);
        creative.method_31549().field_7477 = true;
        filler.method_6122(MAIN, new class_1799(ModItems.SPINAL_GAS_BARREL));
        filler.useOnBlock(MAIN, new class_2338(0, 63, 2), class_2350.field_11036);
        TransportBarrelEntity barrel = all(TransportBarrelEntity.class).getFirst();
        assertTrue(barrel.isGas() && !barrel.isGasFilled());

        // An empty syringe leaves the barrel unfilled and sends the gas_needs_syringe message.
        filler.method_6122(MAIN, new class_1799(DannysAot.EMPTY_SYRINGE));
        filler.useEntity(barrel, MAIN);
        assertFalse(barrel.isGasFilled());
        assertTrue(saw(filler, "message.melrevex.gas_needs_syringe"));

        // A filled syringe passes its source name to the barrel; with the true flag the message
        // names the fluid "Ymir's Royal Spinal Fluid", and the hand is left with EMPTY_SYRINGE.
        filler.method_6122(MAIN, DannysAot.filledSyringe(new SpinalFluidData("Ymir", true)));
        filler.useEntity(barrel, MAIN);
        assertTrue(barrel.isGasFilled());
        assertEquals("Ymir", barrel.getGasSourceName());
        assertTrue(filler.messages.stream().anyMatch(m -> m.text().getKey().equals("message.melrevex.gas_filled")
            && m.text().getArgs().equals(List.of("Ymir's Royal Spinal Fluid"))));
        assertTrue(filler.method_6047().method_31574(DannysAot.EMPTY_SYRINGE));

        // The creative player fills a second barrel from a syringe built with the false flag.
        creative.method_6122(MAIN, DannysAot.filledSyringe(new SpinalFluidData("Eren", false)));
        TransportBarrelEntity second = barrel(2, 3, 64, 0);
        creative.useEntity(second, MAIN);
        assertEquals("Eren", second.getGasSourceName());
        // The creative player's hand afterwards holds SYRINGE, not EMPTY_SYRINGE as in the
        // survival case.
        assertTrue(creative.method_6047().method_31574(DannysAot.SYRINGE));
    }

    /**
     * Fills a gas barrel 2 blocks above the floor, launches it straight down at 0.1 per tick, and
     * ticks until it is removed, leaving its cloud at x.
     */
    private TransportBarrelEntity landGasCloud(String source, double x) {
        TransportBarrelEntity gas = barrel(2, x, 66, 0);
        gas.fillGas(source, false);
        gas.launchAsCustomProjectile(x, 66, 0, new class_243(0, -0.1, 0), 0.025f);
        tickUntilGone(gas);
        return gas;
    }

    /**
     * inside is 3 blocks from the cloud and within the radius of 8; outside is 20 away and distant
     * 250.
     */
    @Test
    void landedGasBarrelLeavesACloudThatInjects() {
        MelreVexConfig.get().gasDurationTicks = 40;
        MelreVexConfig.get().gasRadius = 8;
        class_3222 inside = player("Gassed4", 3, 0), outside = player("Outside4", 20, 0), distant = player("Distant4", 0, 250);
        class_1646 villager = villager(2, 2), farVillager = villager(-20, 0);
        landGasCloud("Ymir", 0);

        assertTrue(heard(ModSounds.BARREL_GAS_HISS, 0, 0));
        // Five ticks inject inside and the near villager with Ymir, but not outside or the
        // villager 20 blocks away.
        server.tick(5);
        assertEquals("Ymir", VillagerTransformTracker.getPlayerInjection(inside.method_5667()).sourceName());
        // The inhaled message comes exactly once, though inside spends several ticks in the cloud.
        assertEquals(1, inside.messages.stream().filter(m -> m.text().getKey().equals("message.melrevex.gas_inhaled")).count());
        assertEquals("Ymir", VillagerTransformTracker.getVillagerInjection(villager.method_5667()).sourceName());
        assertNull(VillagerTransformTracker.getPlayerInjection(outside.method_5667()));
        assertFalse(VillagerTransformTracker.isInjected(farVillager));
        // outside, beyond the radius, still receives forced NAPE_STEAM_PARTICLE particles; distant
        // receives none.
        assertTrue(world.particles.stream().anyMatch(p -> p.viewer() == outside && p.force() && p.type() == DannysAot.NAPE_STEAM_PARTICLE));
        assertTrue(world.particles.stream().noneMatch(p -> p.viewer() == distant));
        // At least five melrevex_gas tickets have a pos whose field_9181 is 0.
        assertTrue(world.method_14178().tickets().stream().filter(t -> t.type().equals("melrevex_gas") && t.pos().field_9181 == 0).count() >= 5);

        // Forty more ticks pass the 40-tick duration; after clearing and one more tick, outside
        // receives no particles.
        server.tick(40);
        world.particles.clear();
        server.tick();
        assertTrue(world.particles.stream().noneMatch(p -> p.viewer() == outside));
    }

    /**
     * Every subject stands inside the radius of 8, so each miss comes from a DannysAot rule and
     * not from distance.
     */
    @Test
    void gasInjectsOnlyThoseDaotLets() {
        MelreVexConfig.get().gasDurationTicks = 40;
        MelreVexConfig.get().gasRadius = 8;
        class_3222 shifter = player("Shifter4", 3, 0), tagged = player("Tagged4", -3, 0);
        class_3222 ackerman = player("Ackerman4", 0, 3), marleyan = player("Marleyan4", 0, -3);
        // One player has a power, one the titan_bloodline tag, and two have set bloodlines; none
        // of the four is injected.
        TitanPowerHelper.grantPower(shifter, world, TitanPowerType.ATTACK);
        tagged.method_5780("titan_bloodline");
        BloodlineData.get(world).setBloodline(ackerman.method_5667(), BloodlineType.ACKERMAN);
        BloodlineData.get(world).setBloodline(marleyan.method_5667(), BloodlineType.MARLEYAN);
        class_1646 powered = villager(2, 2), transforming = villager(-2, 2), injected = villager(2, -2);
        TitanPowerHelper.grantPower(powered, world, TitanPowerType.JAW);
        VillagerTransformTracker.injectVillager(transforming, "", false);
        VillagerTransformTracker.startTransforming(transforming);
        // A villager already injected from Grisha keeps that source; the cloud does not replace
        // it.
        VillagerTransformTracker.injectVillager(injected, "Grisha", false);
        landGasCloud("Ymir", 0);
        server.tick(45);
        for (class_3222 p : List.of(shifter, tagged, ackerman, marleyan)) assertNull(VillagerTransformTracker.getPlayerInjection(p.method_5667()));
        assertFalse(VillagerTransformTracker.isInjected(powered) || VillagerTransformTracker.isInjected(transforming));
        assertEquals("Grisha", VillagerTransformTracker.getVillagerInjection(injected.method_5667()).sourceName());

        // barred stands 3 blocks from the second cloud at x 20, within its radius.
        class_3222 barred = player("Barred4", 23, 0);
        // The flag is restored in finally so later tests start with injecting other players
        // allowed.
        DannysAot.setCanInjectOtherPlayers(false);
        try {
            landGasCloud("Ymir", 20);
            server.tick(45);
        } finally {
            DannysAot.setCanInjectOtherPlayers(true);
        }
        assertNull(VillagerTransformTracker.getPlayerInjection(barred.method_5667()));
    }

    /**
     * Chance 100 makes the flashbang barrel go off when it falls from y 66.
     */
    @Test
    void flashbangFlashesPlayersInSight() {
        MelreVexConfig.get().carelessDetonateChance = 100;
        MelreVexConfig.get().flashDurationTicks = 60;
        class_3222 facing = player("Facing4", 0, -3), away = player("Away4", 0, 24), walled = player("Walled4", -6, 0);
        class_3222 spectator = player("Spect4", 3, 0), beyond = player("Beyond4", -36, -36);
        spectator.setSpectator(true);
        // A 1 by 3 by 3 wall at x -3 stands between the barrel at x 0.5 and walled at x -6.
        for (int y = 64; y <= 66; y++) for (int z = -1; z <= 1; z++) world.method_8501(new class_2338(-3, y, z), class_2246.field_10340.method_9564());
        // The barrel is set at a block centre, x 0.5 and z 0.5, matching the point the sound and
        // distance checks use.
        tickUntilGone(barrel(3, 0.5, 66, 0.5));

        assertTrue(heard(ModSounds.BARREL_FLASHBANG, 0.5, 0.5));
        // facing, 3 blocks away, gets one fog payload at full intensity 1 for 60 ticks and a shake
        // of 2.
        List<BarrelSmokeFogPayload> full = ServerPlayNetworking.sentTo(facing, BarrelSmokeFogPayload.class);
        assertEquals(1, full.size());
        assertEquals(1f, full.getFirst().intensity());
        assertEquals(60, full.getFirst().durationTicks());
        assertEquals(List.of(2f), shakes(facing));
        // Fog intensity falls as 0.25 × (48 - dist) / 36 from (0.5, 64.45, 0.5); away, about 23.51
        // blocks off, gets 0.25 × 24.49 / 36 ≈ 0.170.
        double dist = Math.sqrt(away.method_5649(0.5, 64.45, 0.5));
        assertEquals(0.25f * (float) ((48 - dist) / 36), ServerPlayNetworking.sentTo(away, BarrelSmokeFogPayload.class).getFirst().intensity(), 1e-4);
        // walled, the spectator and beyond, about 51.6 blocks off and so past 48, receive no
        // payloads at all.
        for (class_3222 p : List.of(walled, spectator, beyond)) assertEquals(List.of(), ServerPlayNetworking.sentTo(p));
    }

    /**
     * The cluster is launched along x at 1 per tick, so the TNT velocities should reflect that on
     * x only.
     */
    @Test
    void landedClusterSplitsIntoATntRing() {
        MelreVexConfig.get().clusterTntCount = 6;
        TransportBarrelEntity cluster = barrel(4, 0, 65, 0);
        // Launched from its own spawn point, the barrel lands at once, giving a known barrel speed
        // for the ratio checked below.
        cluster.launchAsCustomProjectile(0, 65, 0, new class_243(1, 0, 0), 0.025f);
        tickUntilGone(cluster);

        List<class_1541> tnt = all(class_1541.class);
        assertEquals(6, tnt.size());
        // The mean velocity over all TNT is the part they share from the barrel: between 0.3 and
        // 0.35 on x and 0 on z.
        double meanX = tnt.stream().mapToDouble(t -> t.method_18798().field_1352).average().orElseThrow();
        double meanZ = tnt.stream().mapToDouble(t -> t.method_18798().field_1350).average().orElseThrow();
        assertTrue(meanX > 0.3 && meanX <= 0.35, "carries 0.35 of the barrel's speed: " + meanX);
        assertEquals(0, meanZ, 1e-9);
        for (class_1541 t : tnt) {
            // method_6969 lies between 8 and 14 for each TNT, and each sits exactly 0.55 from the
            // mean in the horizontal plane, starting at the barrel's x.
            assertTrue(t.method_6969() >= 8 && t.method_6969() <= 14);
            assertEquals(0.55, Math.hypot(t.method_18798().field_1352 - meanX, t.method_18798().field_1350 - meanZ), 1e-9);
            assertEquals(cluster.method_23317(), t.method_23317(), 1e-9);
        }
        // Fifteen ticks exceed the largest value of 14 allowed above, so all six have exploded.
        server.tick(15);
        assertEquals(6, world.explosions.size());
    }
}
