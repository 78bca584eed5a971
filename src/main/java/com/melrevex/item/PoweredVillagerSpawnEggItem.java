/*
 * On use against a block, the server side spawns one villager with this item's power in the block
 * next to the clicked face and uses up one egg unless the player is in creative mode; a failed
 * spawn keeps the egg.
 */
package com.melrevex.item;

import com.melrevex.entity.PoweredVillagerSpawner;

import daot.TitanPowerType;

import net.minecraft.class_1269;
import net.minecraft.class_1792;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3730;

/**
 * Spawns a single powered villager on the clicked block face.
 */
public class PoweredVillagerSpawnEggItem extends class_1792
{
    private final TitanPowerType power;

    public PoweredVillagerSpawnEggItem(TitanPowerType power, class_1792.class_1793 settings)
    {
        super(settings);
        this.power = power;
    }

    @Override
    public class_1269 method_7884(class_1838 context)
    {
        class_1937 world = context.method_8045();
        if (!(world instanceof class_3218 serverWorld))
        {
            return class_1269.field_5812;
        }

        class_2338 base = context.method_8037();
        // Example: clicking the top face of (5, 64, 5) gives (5, 65, 5), which spawnAtBlock
        // centers to (5.5, 65.0, 5.5).
        class_2338 spawnPos = base.method_10093(context.method_8038());
        // A context without a player counts as non-creative, so the egg is consumed.
        boolean creative = context.method_8036() != null && context.method_8036().method_31549().field_7477;

        boolean spawned = PoweredVillagerSpawner.spawnAtBlock(serverWorld, spawnPos, power, class_3730.field_16465);
        if (!spawned)
        {
            return class_1269.field_5814;
        }

        if (!creative)
        {
            context.method_8041().method_7934(1);
        }
        return class_1269.field_21466;
    }
}
