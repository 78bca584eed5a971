/*
 * Registers five barrel items under the melrevex namespace, each a TransportBarrelItem tied to one
 * kind, one powered villager spawn egg per TitanPowerType, and a creative tab listing them all.
 * Everything registers during static initialization in text order: the barrel fields, then the egg
 * loop, then the tab; register() exists only so callers can force that to happen.
 */
package com.melrevex.item;

import com.melrevex.entity.TransportBarrelEntity;

import daot.TitanPowerType;

import java.util.EnumMap;
import java.util.Map;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Registers barrel and powered villager spawn egg items and the creative tab.
 */
public final class ModItems
{
    /**
     * Barrels stack to 16 and eggs to 64; the barrel item ids reuse the barrel entity paths, but
     * all sit in the melrevex namespace.
     */
    public static final class_1792 TRANSPORT_BARREL = class_2378.method_10230(
            class_7923.field_41178,
            class_2960.method_60655("melrevex", "transport_barrel"),
            new TransportBarrelItem(new class_1792.class_1793().method_7889(16), TransportBarrelEntity.KIND_NORMAL));

    public static final class_1792 EXPLOSIVE_BARREL = class_2378.method_10230(
            class_7923.field_41178,
            class_2960.method_60655("melrevex", "explosive_barrel"),
            new TransportBarrelItem(new class_1792.class_1793().method_7889(16), TransportBarrelEntity.KIND_EXPLOSIVE));

    public static final class_1792 SPINAL_GAS_BARREL = class_2378.method_10230(
            class_7923.field_41178,
            class_2960.method_60655("melrevex", "spinal_gas_barrel"),
            new TransportBarrelItem(new class_1792.class_1793().method_7889(16), TransportBarrelEntity.KIND_GAS));

    public static final class_1792 FLASHBANG_BARREL = class_2378.method_10230(
            class_7923.field_41178,
            class_2960.method_60655("melrevex", "flashbang_barrel"),
            new TransportBarrelItem(new class_1792.class_1793().method_7889(16), TransportBarrelEntity.KIND_SMOKE));

    public static final class_1792 CLUSTER_BARREL = class_2378.method_10230(
            class_7923.field_41178,
            class_2960.method_60655("melrevex", "cluster_barrel"),
            new TransportBarrelItem(new class_1792.class_1793().method_7889(16), TransportBarrelEntity.KIND_CLUSTER));

    /**
     * Must be declared above the static block that fills it; after that block it has an entry for
     * every TitanPowerType constant.
     */
    public static final Map<TitanPowerType, PoweredVillagerSpawnEggItem> VILLAGER_EGGS =
            new EnumMap<>(TitanPowerType.class);

    static
    {
        for (TitanPowerType type : TitanPowerType.values())
        {
            // Id example: a power whose tag name is T registers melrevex:T_villager_spawn_egg
            // through eggId.
            PoweredVillagerSpawnEggItem egg = class_2378.method_10230(
                    class_7923.field_41178,
                    class_2960.method_60655("melrevex", eggId(type)),
                    new PoweredVillagerSpawnEggItem(type, new class_1792.class_1793().method_7889(64)));

            VILLAGER_EGGS.put(type, egg);
        }
    }

    public static String eggId(TitanPowerType type)
    {
        return type.getTagName() + "_villager_spawn_egg";
    }

    /**
     * The icon supplier and entries callback read the item fields only when invoked; the icon is a
     * stack of the plain transport barrel and the title uses the itemGroup.melrevex translation
     * key.
     */
    public static final class_1761 ITEM_GROUP = class_2378.method_10230(
            class_7923.field_44687,
            class_2960.method_60655("melrevex", "main"),
            FabricItemGroup.builder()
                    .method_47320(() -> new class_1799(TRANSPORT_BARREL))
                    .method_47321(class_2561.method_43471("itemGroup.melrevex"))
                    .method_47317((context, entries) ->
                    {
                        entries.method_45421(TRANSPORT_BARREL);
                        entries.method_45421(EXPLOSIVE_BARREL);
                        entries.method_45421(SPINAL_GAS_BARREL);
                        entries.method_45421(FLASHBANG_BARREL);
                        entries.method_45421(CLUSTER_BARREL);
                        // Eggs follow enum declaration order after the five barrels; get never
                        // returns null here because the static block stored every constant.
                        for (TitanPowerType type : TitanPowerType.values())
                        {
                            entries.method_45421(VILLAGER_EGGS.get(type));
                        }
                    })
                    .method_47324());

    private ModItems()
    {
    }

    public static void register()
    {
        // no-op
    }
}
