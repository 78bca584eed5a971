/*
 * Builds a villager, preferring the one MCACompat creates and falling back to the vanilla villager
 * type, then places it, runs its initialization with the caller's reason, adds it to the world,
 * records the power in TitanPowerData under the villager's id, broadcasts it by entity id and
 * plays a sound. spawnAtBlock only converts a block position into centered coordinates with a
 * random yaw before delegating to spawnAt.
 */
package com.melrevex.entity;

import com.melrevex.MelreVexMod;

import daot.MCACompat;
import daot.TitanPowerData;
import daot.TitanPowerHelper;
import daot.TitanPowerType;

import net.minecraft.class_1299;
import net.minecraft.class_1646;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3730;

/**
 * Spawns a villager with a titan power at a world position.
 */
public final class PoweredVillagerSpawner
{
    private PoweredVillagerSpawner()
    {
    }

    public static boolean spawnAtBlock(class_3218 world, class_2338 pos, TitanPowerType power, class_3730 reason)
    {
        // Example: block (10, 64, -3) becomes (10.5, 64.0, -2.5), the center of the block's bottom
        // face; the yaw is a random float scaled by 360.
        return spawnAt(
                world,
                pos.method_10263() + 0.5d,
                pos.method_10264(),
                pos.method_10260() + 0.5d,
                world.field_9229.method_43057() * 360f,
                power,
                reason);
    }

    public static boolean spawnAt(class_3218 world, double x, double y, double z, float yaw,
                                  TitanPowerType power, class_3730 reason)
    {
        class_1646 villager = createVillager(world);
        if (villager == null)
        {
            // The only failure path; the spawn egg uses a false result to keep its item.
            return false;
        }

        villager.method_5808(x, y, z, yaw, 0f);

        class_2338 blockPos = class_2338.method_49637(x, y, z);
        // Any Throwable from initialization is logged at debug level and ignored, so the villager
        // is still added, possibly without that setup.
        try
        {
            villager.method_5943(world, world.method_8404(blockPos), reason, null);
        }
        catch (Throwable t)
        {
            MelreVexMod.LOGGER.debug("Villager initialize failed", t);
        }

        world.method_8649(villager);

        TitanPowerData.get(world).setPower(villager.method_5667(), power);
        TitanPowerHelper.broadcastPowerAdd(world, villager.method_5628(), power);

        world.method_8396(null, blockPos, class_3417.field_15175,
                class_3419.field_15254, 1f, 1f);

        return true;
    }

    private static class_1646 createVillager(class_3218 world)
    {
        class_1646 villager = null;

        try
        {
            // Errors from the compatibility layer, including linkage errors, are caught here so a
            // failed or null result drops through to the vanilla factory.
            villager = MCACompat.createVillager(world);
        }
        catch (Throwable t)
        {
            MelreVexMod.LOGGER.debug("MCACompat.createVillager failed, using vanilla", t);
        }

        if (villager == null)
        {
            villager = (class_1646) class_1299.field_6077.method_5883(world);
        }

        return villager;
    }
}
