/*
 * Checks that the mod, once loaded, has registered its content and that its mixins apply. The
 * first test tallies identifiers per namespace with count and compares them with fixed numbers,
 * two of which grow with the number of TitanPowerType values. It also checks a looked-up id, a
 * rule key, two server-to-client payload types and the mod gamerule map. The second test loads
 * each mixin target class, then reads the failures MixinAgent recorded.
 */
package com.melrevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrevex.network.BarrelShakePayload;
import com.melrevex.network.BarrelSmokeFogPayload;

import daot.ModCommands;
import daot.TitanPowerType;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_1928;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_1657;

import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.List;

import net.fabricmc.loader.impl.launch.MixinAgent;

class StartTest extends ModTestBase {
    /**
     * Counts ids whose method_12836 value exactly equals namespace; an empty iterable gives 0.
     */
    private static long count(Iterable<class_2960> ids, String namespace) {
        long n = 0;
        for (class_2960 id : ids) if (id.method_12836().equals(namespace)) n++;
        return n;
    }

    @Test
    void modLoadsAndRegistersEverything() {
        int powers = TitanPowerType.values().length;
        // DannysAot registers its entity types in field_41177, so these lines count entity ids.
        // One more TitanPowerType value raises this expectation and the item count below by one
        // each.
        assertEquals(1, count(class_7923.field_41177.method_10235(), "melrevex"));
        assertEquals(5 + powers, count(class_7923.field_41177.method_10235(), "dannys-aot-barrels"));
        assertEquals(5 + powers, count(class_7923.field_41178.method_10235(), "melrevex"));
        assertNotNull(class_7923.field_44687.method_10223(class_2960.method_60655("melrevex", "main")));
        assertEquals(7, count(class_7923.field_41172.method_10235(), "melrevex"));
        assertTrue(class_1928.ruleTypes().keySet().stream().anyMatch(k -> k.method_20771().equals("infiniteOdmGas")));
        assertTrue(PayloadTypeRegistry.playS2C().contains(BarrelShakePayload.ID.id()));
        assertTrue(PayloadTypeRegistry.playS2C().contains(BarrelSmokeFogPayload.ID.id()));
        assertTrue(ModCommands.getModGamerules().containsKey("infiniteOdmGas"));
    }

    @Test
    void everyMixinApplies() throws ClassNotFoundException {
        for (String target : new String[]{"net.minecraft.class_1297", "net.minecraft.class_1309", "net.minecraft.class_1657",
                "net.minecraft.class_3244", "net.minecraft.class_1661", "daot.BeastTitanEntity", "daot.DannysAot",
                "daot.network.ModNetworking", "daot.ColossalTitanEntity", "daot.ModCommands", "tschipp.carryon.common.carry.PickupHandler",
                "net.minecraft.class_310", "net.minecraft.class_4184", "net.minecraft.class_572", "net.minecraft.class_591", "net.minecraft.class_759", "daot.BeastTitanRenderer"}) {
            // Loading the class lets any mixin aimed at it apply now, before FAILURES is read. A
            // name that cannot be found throws and fails the test.
            Class.forName(target);
        }
        assertEquals(List.of(), MixinAgent.FAILURES);
        assertTrue(Arrays.stream(class_1657.class.getDeclaredMethods()).anyMatch(m -> m.getName().contains("melrevex$")));
    }
}
