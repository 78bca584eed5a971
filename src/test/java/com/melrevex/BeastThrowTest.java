/*
 * Tests the Beast Titan's barrel handling from grab to landing through BeastTestBase's helpers.
 * Each case sets MelreVexConfig fields, then reads entity state, the shifter's messages and their
 * first argument, world sounds, chunk tickets, broken blocks and sent payloads. The cases cover
 * which barrels a grab takes, how a held stack follows the hand, single and fan throws with their
 * launch velocities, flight length, landing effects and rider safety, every way a hold can end,
 * grab rules for empty and mixed barrels, and a charged throw.
 */
package com.melrevex;

import static org.junit.jupiter.api.Assertions.*;

import com.melrevex.config.MelreVexConfig;
import com.melrevex.entity.TransportBarrelEntity;
import com.melrevex.network.BarrelShakePayload;

import daot.BeastTitanEntity;
import daot.BeastTitanGrabEntity;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1646;
import net.minecraft.class_1923;
import net.minecraft.class_243;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/** The Beast Titan's barrel grab, hold, throw, flight and landing, and the end of a hold. */
class BeastThrowTest extends BeastTestBase {
    @Test
    void grabTakesTheNearestBarrelsOfOneKind() {
        // Only three kind-0 barrels are taken: a rides the hand, b and c are held, while the
        // kind-1 barrel between them, d and far stay at state 0.
        MelreVexConfig.get().grabRange = 16;
        beast("GrabZeke");
        TransportBarrelEntity a = barrel(0, 0.5, 7), explosive = barrel(1, 0.5, 9), b = barrel(0, 2.5, 10),
                c = barrel(0, -2.5, 11), d = barrel(0, 0.5, 14), far = barrel(0, 0.5, 30);
        grab();
        BeastTitanGrabEntity hand = beast.getGrabHitboxEntity();
        assertSame(hand, a.method_5854());
        // Only the first barrel rides the hand entity; the others are held with no vehicle.
        for (TransportBarrelEntity held : List.of(b, c)) assertTrue(held.isHeld() && held.method_5854() == null);
        for (TransportBarrelEntity left : List.of(explosive, d, far)) assertEquals(0, left.getBarrelState());
        assertTrue(world.sounds.stream().anyMatch(s -> s.sound() == ModSounds.BARREL_SCOOP));
        assertEquals(3, arg(shifter, "message.melrevex.grabbed_barrage"));
        // Ends the hold so no barrel is left held after the test.
        beast.cancelRockThrow();
    }

    @Test
    void holdFollowsTheHandAndPromptsEveryTwentyTicks() {
        beast("HoldZeke");
        TransportBarrelEntity a = barrel(0, 0.5, 7), b = barrel(0, 2.5, 8);
        class_1646 v = villagerIn(a);
        grab();
        // Turning to yaw 90 and ticking 42 checks that the lead barrel tracks the hand's x and z
        // and the second stays within 4 blocks of it.
        shifter.method_36456(90);
        server.tick(42);
        class_243 hand = beast.getHandPos();
        assertEquals(hand.field_1352, a.method_23317(), 0.01);
        assertEquals(hand.field_1350, a.method_23321(), 0.01);
        assertTrue(b.method_19538().method_1020(hand).method_1033() < 4);
        // Over the grab and 42 hold ticks the prompt is sent 3 times; its argument, 2, matches the
        // two barrels held.
        assertEquals(3, count(shifter, "message.melrevex.attack_to_throw_stack"));
        assertEquals(2, arg(shifter, "message.melrevex.attack_to_throw_stack"));
        assertSame(a, v.method_5854());
        assertTrue(v.method_5767());
        assertFalse(v.method_5643(world.method_48963().method_48830(), 5));
        beast.cancelRockThrow();
    }

    @Test
    void attackThrowsOneBarrelAtATime() {
        MelreVexConfig.get().throwSpeed = 2;
        beast("StackZeke");
        TransportBarrelEntity a = barrel(0, 0.5, 7), b = barrel(0, 2.5, 8);
        grab();
        shifter.method_36456(90);
        shifter.method_36457(-10);
        server.tick();
        attack();
        // Holding barrels replaces the rock throw, so no rocks spawn.
        assertEquals(0, beast.rocksSpawned);
        assertTrue(a.isFlying());
        // one flight tick after the launch (drag 0.99, gravity 0.025), along the shifter's yaw and pitch
        double c = Math.cos(Math.toRadians(10)), s = Math.sin(Math.toRadians(10));
        class_243 v = a.method_18798();
        // x: speed 2 at yaw 90 and pitch -10 gives -2·cos 10° ≈ -1.970, and drag 0.99 brings it to
        // ≈ -1.950; z is 0 because yaw 90 points along -x.
        assertEquals(-2 * c * 0.99, v.field_1352, 1e-3);
        // y: 2·sin 10° ≈ 0.347, plus an extra 0.3 upward, minus gravity 0.025, gives ≈ 0.622, with
        // no drag applied to y.
        assertEquals(2 * s + 0.3 - 0.025, v.field_1351, 1e-3);
        assertEquals(0, v.field_1350, 1e-3);
        assertEquals(1, arg(shifter, "message.melrevex.thrown_one"));
        // The first attack throws one barrel and leaves the rest held, and the phase stays at 2
        // for another attack.
        assertTrue(b.isHeld());
        assertEquals(2, beast.getRockThrowPhase());
        attack();
        assertTrue(b.isFlying());
        // Throwing the last barrel sends thrown instead of thrown_one and returns the phase to 0.
        assertEquals(1, count(shifter, "message.melrevex.thrown"));
        assertEquals(0, beast.getRockThrowPhase());
        // Both flights are run to their end so no barrel is still flying when the test ends.
        fly(a);
        fly(b);
    }

    @Test
    void fanThrowLaunchesAllTwelveDegreesApart() {
        MelreVexConfig.get().fanThrow = true;
        beast("FanZeke");
        List<TransportBarrelEntity> barrels = List.of(barrel(0, 0.5, 7), barrel(0, 2.5, 8), barrel(0, -1.5, 9));
        grab();
        assertEquals(3, arg(shifter, "message.melrevex.grabbed_barrage_fan"));
        attack();
        assertEquals(3, arg(shifter, "message.melrevex.thrown_fan"));
        // Yaw is taken from velocity as atan2(-x, z) in degrees; the three barrels sort to -12, 0
        // and 12, centred on the aim.
        double[] yaw = barrels.stream().mapToDouble(b -> Math.toDegrees(Math.atan2(-b.method_18798().field_1352, b.method_18798().field_1350))).sorted().toArray();
        assertArrayEquals(new double[]{-12, 0, 12}, yaw, 0.01);
        barrels.forEach(this::fly);
    }

    @Test
    void flightFallsTicketsChunksAndLands() {
        // Throw speed 1 at pitch 20 must give a flight of 15 to 40 ticks; with terrain damage on,
        // the block under the landing spot breaks.
        MelreVexConfig.get().throwSpeed = 1;
        MelreVexConfig.get().impactTerrainDamage = true;
        beast("FlyZeke");
        // Two watchers, one at z 30.5 past the landing area and one at z -38 behind the beast,
        // check how far the shake reaches.
        class_3222 near = player("FlyNear", 10.5, 30.5), far = player("FlyFar", 0.5, -38);
        TransportBarrelEntity b = barrel(0, 0.5, 7);
        grab();
        shifter.method_36457(20);
        attack();
        double y0 = b.method_23318();
        int ticks = fly(b);
        assertTrue(ticks > 15 && ticks < 40, "flight ticks " + ticks);
        assertEquals(0, b.getBarrelState());
        assertTrue(b.method_23318() < y0 - 7 && b.method_23321() > 20);
        // A melrevex_flight ticket must have been added at (0, 1) during the flight.
        assertTrue(world.method_14178().tickets().stream().anyMatch(t -> t.type().contains("melrevex_flight") && t.pos().equals(new class_1923(0, 1))));
        assertTrue(world.sounds.stream().anyMatch(s -> s.sound() == ModSounds.BARREL_LAND));
        // Only the near player gets a shake, exactly one at intensity 0.55; the far player gets
        // none.
        assertEquals(List.of(0.55f), ServerPlayNetworking.sentTo(near, BarrelShakePayload.class).stream().map(BarrelShakePayload::intensity).toList());
        assertEquals(List.of(), ServerPlayNetworking.sentTo(far, BarrelShakePayload.class));
        assertTrue(world.brokenBlocks.contains(b.method_24515().method_10074()));
    }

    @Test
    void flightWithoutGroundEndsAfterFourHundredTicks() {
        beast("VoidZeke");
        // Moving the beast to x 34.5 and turning it to yaw -90 throws along +x, where the barrel
        // ends below y 0. The flight is cut off at exactly 400 ticks and the barrel is set back to
        // state 0.
        beast.method_5814(34.5, 64, 0.5);
        shifter.method_36456(-90);
        TransportBarrelEntity b = barrel(0, 39.5, 0.5);
        grab();
        attack();
        assertEquals(400, fly(b));
        assertTrue(b.getBarrelState() == 0 && b.method_23318() < 0);
    }

    @Test
    void ridersFlyHiddenAndStayInsideOnLanding() {
        MelreVexConfig.get().fanThrow = true;
        beast("RideZeke");
        TransportBarrelEntity a = barrel(0, 0.5, 7), b = barrel(0, 2.5, 8);
        class_3222 rider = player("RideArmin", 0.5, 7);
        assertTrue(rider.method_5804(a));
        class_1646 v = villagerIn(b);
        grab();
        attack();
        assertTrue(a.isFlying() && b.isFlying());
        assertSame(a, rider.method_5854());
        assertSame(b, v.method_5854());
        // In flight both riders are hidden per method_5767 and the damage call returns false.
        assertTrue(rider.method_5767() && v.method_5767());
        assertFalse(rider.method_5643(world.method_48963().method_48830(), 5));
        fly(a);
        fly(b);
        // Three ticks after both flights end, the player and the villager must still be seated, at
        // full 20 health.
        server.tick(3);
        assertSame(a, rider.method_5854());
        assertSame(b, v.method_5854());
        assertTrue(saw(rider, "message.melrevex.landed_inside"));
        assertEquals(20, rider.method_6032());
        assertEquals(20, v.method_6032());
    }

    @Test
    void retriggerCancelDeathAndEndPutTheBarrelsBack() {
        beast("CancelZeke");
        TransportBarrelEntity a = barrel(0, 0.5, 7), b = barrel(0, 2.5, 8);
        List<class_243> spots = List.of(a.method_19538(), b.method_19538());
        // Four ways to end a hold: grabbing again, cancelling, forcing phase 0, and killing the
        // beast with a huge damage amount. Each must put both barrels back where they stood.
        List<Runnable> ends = List.of(beast::triggerBigRockGrab, beast::cancelRockThrow, () -> beast.setRockThrowPhase(0),
                () -> beast.method_5643(world.method_48963().method_48829(), 1e6f));
        for (Runnable end : ends) {
            grab();
            assertTrue(a.isHeld() && b.isHeld());
            end.run();
            server.tick();
            // After the kill the beast may be removed instead of reset to phase 0, so either
            // outcome passes.
            assertTrue(beast.getRockThrowPhase() == 0 || beast.method_31481());
            assertEquals(spots, List.of(a.method_19538(), b.method_19538()));
            assertTrue(a.getBarrelState() == 0 && b.getBarrelState() == 0 && !a.method_5765());
        }
        // Only one barrels_returned message across the four endings, so not every ending sends it.
        assertEquals(1, count(shifter, "message.melrevex.barrels_returned"));
    }

    @Test
    void grabRulesPassengersSpecialsAndMixedKinds() {
        // requirePassengerInBarrel makes the empty barrel ungrabbable: the shifter is told, and
        // the attack falls back to the rock throw of ROCKS_PER_THROW rocks.
        MelreVexConfig.get().requirePassengerInBarrel = true;
        beast("RuleZeke");
        TransportBarrelEntity empty = barrel(0, 0.5, 7);
        beast.triggerBigRockGrab();
        assertTrue(saw(shifter, "message.melrevex.no_occupied_barrel"));
        server.tick(BeastTitanEntity.GRAB_TICKS);
        attack();
        assertEquals(BeastTitanEntity.ROCKS_PER_THROW, beast.rocksSpawned);
        // mixedHold lets a kind-1 barrel be held with an occupied kind-0 barrel, while the empty
        // barrel is still skipped.
        MelreVexConfig.get().mixedHold = true;
        TransportBarrelEntity explosive = barrel(1, 2.5, 8), occupied = barrel(0, -1.5, 9);
        villagerIn(occupied);
        grab();
        assertTrue(explosive.isHeld() && occupied.isHeld());
        assertEquals(0, empty.getBarrelState());
        beast.cancelRockThrow();
    }

    @Test
    void emptyGasBarrelIsSetDownNotThrown() {
        beast("GasZeke");
        // An unfilled kind-2 barrel is put back at its spot on attack instead of thrown, no rocks
        // come out, and the phase returns to 0.
        TransportBarrelEntity gas = barrel(2, 0.5, 7);
        class_243 spot = gas.method_19538();
        grab();
        attack();
        assertTrue(saw(shifter, "message.melrevex.gas_empty_throw"));
        assertEquals(0, gas.getBarrelState());
        assertEquals(spot, gas.method_19538());
        assertEquals(0, beast.rocksSpawned);
        assertEquals(0, beast.getRockThrowPhase());
    }

    @Test
    void chargedHoldThrowsFaster() {
        MelreVexConfig.get().throwCharge = true;
        // A 20-tick charge, waited for 21 ticks, reads 100 in the prompt.
        MelreVexConfig.get().throwChargeTicks = 20;
        MelreVexConfig.get().throwSpeed = 2;
        beast("ChargeZeke");
        TransportBarrelEntity a = barrel(0, 0.5, 7);
        grab();
        server.tick(21);
        assertEquals(100, arg(shifter, "message.melrevex.attack_to_throw_charge"));
        attack();
        // The z speed is 2 × 1.55 × 0.99 ≈ 3.069: a full charge multiplies throw speed 2 by 1.55
        // before one tick of drag.
        assertEquals(2 * 1.55 * 0.99, a.method_18798().field_1350, 1e-3);
        fly(a);
    }
}
