/*
 * Tests the shift path for players and villagers the Beast Titan throws, built on BeastTestBase's
 * beast, grab, attack and fly helpers. Each case sets MelreVexConfig fields, builds a scene and
 * runs server ticks. It then checks ShiftWindowTracker, the player's messages, the titan and
 * stamina kept by ModNetworking, and whether barrels and villagers were removed. The cases cover
 * the window's length, the instant shift at full health, a grounded shift's stamina cost,
 * auto-shift, cuffed and powerless riders, shifter villagers in barrels, and the grab of a player
 * when there are no barrels.
 */
package com.melrevex;

import static org.junit.jupiter.api.Assertions.*;

import com.melrevex.config.MelreVexConfig;
import com.melrevex.entity.TransportBarrelEntity;

import daot.BeastTitanGrabEntity;
import daot.ColossalTitanEntity;
import daot.HandcuffsTracker;
import daot.TitanEntity;
import daot.TitanPowerData;
import daot.TitanPowerHelper;
import daot.TitanPowerType;
import daot.network.ModNetworking;
import daot.network.PreshiftEffectPayload;
import daot.network.TitanSpawnPayload;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1646;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/** Thrown shifters: the shift window, the instant shift, Colossal villagers, and grabbed players. */
class BeastShiftTest extends BeastTestBase {
    /**
     * Set by rider and read by throwDown, so the last rider call in a test chooses which barrel is
     * thrown.
     */
    private TransportBarrelEntity barrel;

    /** A shifter of the given power (or none) riding a barrel in front of the titan. */
    private class_3222 rider(String name, TitanPowerType power) {
        barrel = barrel(0, 0.5, 7);
        class_3222 p = player(name, 0.5, 7);
        // A null power leaves a plain player; the powerless case relies on this.
        if (power != null) TitanPowerHelper.grantPower(p, world, power);
        assertTrue(p.method_5804(barrel));
        return p;
    }

    /** Grab, aim 20 degrees down and throw (slowly, so the flight lasts). */
    private void throwDown() {
        MelreVexConfig.get().throwSpeed = 1;
        grab();
        shifter.method_36457(20);
        attack();
        assertTrue(barrel.isFlying());
    }

    private boolean inWindow(class_3222 p) {
        return ShiftWindowTracker.isInWindow(p.method_5667());
    }

    @Test
    void thrownShifterHasAWindowThatCloses() {
        // After fly returns, 58 more ticks keep the window open and the 59th closes it. The prompt
        // count of 2 shows it was sent at the throw and once more by then.
        MelreVexConfig.get().shiftWindowTicks = 60;
        beast("WinZeke");
        class_3222 eren = rider("WinEren", TitanPowerType.ATTACK);
        throwDown();
        assertTrue(inWindow(eren) && saw(eren, "message.melrevex.shift_now_instant"));
        fly(barrel);
        server.tick(58);
        assertTrue(inWindow(eren));
        assertEquals(2, count(eren, "message.melrevex.shift_now_instant"));
        server.tick();
        assertFalse(inWindow(eren));
        assertTrue(saw(eren, "message.melrevex.shift_window_closed"));
    }

    @Test
    void shiftKeyInTheWindowShiftsAtOnceAtFullHealth() {
        beast("InstZeke");
        class_3222 eren = rider("InstEren", TitanPowerType.ATTACK);
        throwDown();
        // Shifting while in flight must remove the barrel and clear the window within this one
        // call, with no ticks in between.
        ModNetworking.handleTitanShift(eren, world);
        TitanEntity titan = ModNetworking.shiftedTitanOf(eren);
        assertNotNull(titan);
        assertTrue(barrel.method_31481());
        assertFalse(inWindow(eren));
        // Ticking 2 past the half-health delay means any half-health step would already have run;
        // health still at MAX_HEALTH shows that step was skipped.
        server.tick(ModNetworking.FORCE_SHIFT_HALF_HEALTH_DELAY + 2);
        assertEquals(TitanEntity.MAX_HEALTH, titan.method_6032());
    }

    @Test
    void shiftingFromAGroundedBarrelLeavesItAndSpendsStamina() {
        // The barrel here is never thrown, so this is the grounded path: shifting removes the
        // barrel and charges barrelShiftStaminaUse.
        MelreVexConfig.get().barrelShiftStaminaUse = 30;
        class_3222 eren = rider("StamEren", TitanPowerType.ATTACK);
        // Starting from full stamina makes the expected value exactly MAX_STAMINA minus 30.
        ModNetworking.fillStamina(eren.method_5667());
        ModNetworking.handleTitanShift(eren, world);
        assertNotNull(ModNetworking.shiftedTitanOf(eren));
        assertTrue(barrel.method_31481());
        assertEquals(ModNetworking.MAX_STAMINA - 30, ModNetworking.getStamina(eren.method_5667()));
    }

    @Test
    void autoShiftShiftsOnLanding() {
        // autoShift makes the landing itself shift the rider; the test never calls a shift.
        MelreVexConfig.get().autoShift = true;
        beast("AutoZeke");
        class_3222 eren = rider("AutoEren", TitanPowerType.ARMORED);
        throwDown();
        fly(barrel);
        assertTrue(saw(eren, "message.melrevex.shifting"));
        assertNotNull(ModNetworking.shiftedTitanOf(eren));
        assertTrue(barrel.method_31481());
    }

    @Test
    void cuffedOrPowerlessRidersGetNoWindowAndCuffedCannotShift() {
        beast("CuffZeke");
        class_3222 cuffed = rider("CuffEren", TitanPowerType.ATTACK);
        HandcuffsTracker.cuff(cuffed);
        // The finally uncuffs even if an assertion fails, before the powerless half below reuses
        // the same beast.
        try {
            throwDown();
            fly(barrel);
            assertFalse(inWindow(cuffed) || saw(cuffed, "message.melrevex.shift_now_instant"));
            // Both the key path and the forced path must refuse: no titan, the cuffed message, and
            // the rider still in its barrel.
            ModNetworking.handleTitanShift(cuffed, world);
            ModNetworking.forceShiftPlayer(cuffed);
            assertTrue(saw(cuffed, "message.melrevex.cannot_shift_cuffed"));
            assertNull(ModNetworking.shiftedTitanOf(cuffed));
            assertSame(barrel, cuffed.method_5854());
        } finally {
            HandcuffsTracker.uncuff(cuffed);
        }
        // rider replaces the barrel field, so the second throwDown throws this new barrel with the
        // powerless rider.
        class_3222 plain = rider("PlainEren", null);
        throwDown();
        fly(barrel);
        assertFalse(inWindow(plain) || saw(plain, "message.melrevex.shift_now_instant"));
    }

    @Test
    void colossalVillagerGoesOffOnImpact() {
        beast("NukeZeke");
        barrel = barrel(0, 0.5, 7);
        class_1646 v = villagerIn(barrel);
        TitanPowerHelper.grantPower(v, world, TitanPowerType.COLOSSAL);
        // A snapshot of the explosion list, so the test can require exactly one new transformation
        // blast.
        int blasts = ModNetworking.TRANSFORMATION_EXPLOSIONS.size();
        throwDown();
        fly(barrel);
        assertTrue(v.method_31481() && barrel.method_31481());
        assertNull(TitanPowerData.get(world).getPower(v.method_5667()));
        // The preshift effect must reach the shifter's client, tagged with the villager's entity
        // id.
        assertTrue(ServerPlayNetworking.sentTo(shifter, PreshiftEffectPayload.class).contains(new PreshiftEffectPayload(v.method_5628(), true)));
        ColossalTitanEntity titan = null;
        // The titan can appear some ticks after impact, so the test polls up to 15 server ticks
        // and stops at the first ColossalTitanEntity found around the barrel.
        for (int t = 0; t < 15 && titan == null; t++) {
            titan = world.method_8390(ColossalTitanEntity.class, barrel.method_5829().method_1014(4), e -> true).stream().findFirst().orElse(null);
            if (titan == null) server.tick();
        }
        assertNotNull(titan);
        assertTrue(titan.getExplosionPhase() > 0);
        assertEquals(blasts + 1, ModNetworking.TRANSFORMATION_EXPLOSIONS.size());
        int id = titan.method_5628();
        assertTrue(ServerPlayNetworking.sentTo(shifter, TitanSpawnPayload.class).stream().anyMatch(p -> p.entityId() == id && p.type() == 6));
        // 22 more ticks carry the explosion phase through to a blast at NUKE_POWER, after which
        // the titan is removed.
        server.tick(22);
        assertTrue(world.explosions.stream().anyMatch(e -> e.power() == ColossalTitanEntity.NUKE_POWER));
        assertTrue(titan.method_31481());
    }

    @Test
    void otherShifterVillagersLandAtATenthAndPlainOnesUnharmed() {
        // fanThrow launches both barrels on one attack, so the armored and the plain villager fly
        // together.
        MelreVexConfig.get().fanThrow = true;
        beast("TenthZeke");
        TransportBarrelEntity a = barrel(0, 0.5, 7), b = barrel(0, 2.5, 8);
        class_1646 armored = villagerIn(a), plain = villagerIn(b);
        TitanPowerHelper.grantPower(armored, world, TitanPowerType.ARMORED);
        barrel = a;
        throwDown();
        fly(a);
        fly(b);
        // The armored villager lands at 2 of 20 health, a tenth; the plain one keeps all 20.
        assertEquals(2, armored.method_6032(), 1e-4);
        assertEquals(20, plain.method_6032(), 1e-4);
    }

    @Test
    void withoutBarrelsTheTitanGrabsAndThrowsTheNearestPlayer() {
        // With no barrels, the grab takes the player at z 8 and leaves the one at z 20 unmounted.
        MelreVexConfig.get().allowPlayerThrowFallback = true;
        beast("FallZeke");
        class_3222 armin = player("FallArmin", 0.5, 8), other = player("FallOther", 0.5, 20);
        TitanPowerHelper.grantPower(armin, world, TitanPowerType.COLOSSAL);
        grab();
        assertTrue(armin.method_5854() instanceof BeastTitanGrabEntity);
        assertFalse(other.method_5765());
        assertTrue(saw(shifter, "message.melrevex.grabbed_player") && saw(armin, "message.melrevex.you_were_grabbed"));
        attack();
        assertFalse(armin.method_5765());
        // One tick lets ThrownPlayerTracker see the player off the grab hand and not yet
        // method_24828, which opens the window.
        server.tick();
        assertTrue(inWindow(armin) && saw(armin, "message.melrevex.shift_now_instant"));
        // Ticks until landing, capped at 100; the extra tick lets the landing be handled, and the
        // window must still be open right after it.
        for (int t = 0; t < 100 && !armin.method_24828(); t++) server.tick();
        server.tick();
        assertTrue(armin.method_24828() && inWindow(armin));
        // The window is closed once shiftWindowTicks more ticks have run after the landing.
        server.tick(MelreVexConfig.get().shiftWindowTicks);
        assertFalse(inWindow(armin));
    }
}
