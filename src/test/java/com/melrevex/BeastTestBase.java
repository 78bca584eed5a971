package com.melrevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrevex.entity.TransportBarrelEntity;

import daot.BeastTitanEntity;
import daot.DannysAot;

import net.minecraft.class_1299;
import net.minecraft.class_1646;
import net.minecraft.class_3222;

/** A Beast Titan with its shifter, barrels and riders, and the shifter's moves. */
abstract class BeastTestBase extends ModTestBase {
    /**
     * Set by beast(). grab() and attack() need beast() called first.
     */
    protected class_3222 shifter;
    protected BeastTitanEntity beast;

    /** A Beast Titan at (0.5, 0.5) facing +z, its shifter riding it; its hand is 4.5 blocks ahead. */
    protected void beast(String name) {
        shifter = player(name, 0.5, 0.5);
        beast = new BeastTitanEntity(DannysAot.BEAST_TITAN, world);
        // Yaw 0 faces +z, so barrels at larger z lie ahead of the hand.
        beast.method_5808(0.5, 64, 0.5, 0, 0);
        beast.setShifterUUID(shifter.method_5667());
        world.method_8649(beast);
        // The shifter rides the beast; the hold and throw follow the shifter's yaw and pitch.
        shifter.method_5873(beast, true);
    }

    protected class_1646 villagerIn(TransportBarrelEntity barrel) {
        class_1646 v = class_1299.field_6077.method_5883(world);
        // The villager is placed at the barrel's x and z before mounting it.
        v.method_5814(barrel.method_23317(), 64, barrel.method_23321());
        world.method_8649(v);
        assertTrue(v.method_5804(barrel));
        return v;
    }

    /** The big rock grab, ticked on to the hold. */
    protected void grab() {
        beast.triggerBigRockGrab();
        server.tick(BeastTitanEntity.GRAB_TICKS);
        // After GRAB_TICKS the grab must have reached phase 2. attack() and the hold checks start
        // from there.
        assertEquals(2, beast.getRockThrowPhase());
    }

    /** The shifter's attack, ticked on to the release. */
    protected void attack() {
        beast.triggerAttack();
        server.tick(BeastTitanEntity.RELEASE_TICKS);
    }

    /** Ticks until the barrel is no longer flying; returns the flight ticks. */
    protected int fly(TransportBarrelEntity b) {
        int t = 0;
        while (b.isFlying() && t++ < 500) server.tick();
        return t;
    }

    protected long count(class_3222 p, String key) {
        return p.messages.stream().filter(m -> m.text().getKey().equals(key)).count();
    }

    protected Object arg(class_3222 p, String key) {
        // First argument of the latest message with that key. Throws if there is none.
        return p.messages.stream().filter(m -> m.text().getKey().equals(key)).reduce((a, b) -> b).orElseThrow().text().getArgs().get(0);
    }
}
