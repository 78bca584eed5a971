/*
 * Registers the barrel entity types and one villager marker type per titan power in the entity
 * registry, all from static initializers, so registration happens when the class is first
 * initialized and register() only has to be called to trigger that. One barrel type uses the
 * melrevex namespace and five use the summon namespace from summonId, each of those five tagging
 * new barrels with a fixed kind. BARREL_TYPES and SHIFTER_VILLAGERS collect the results; static
 * fields initialize in text order, so both collections must stay below the fields they read.
 */
package com.melrevex.entity;

import com.melrevex.BarrelThrowPhysics;

import daot.TitanPowerType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Registers transport barrel and villager marker entities.
 */
public final class ModEntities
{
    /**
     * Its factory is the plain constructor, so unlike the five summon types it sets no kind on the
     * barrel; the hitbox shares its width and height with the constants in BarrelThrowPhysics.
     */
    public static final class_1299<TransportBarrelEntity> TRANSPORT_BARREL = (class_1299) class_2378.method_10230(
            class_7923.field_41177,
            class_2960.method_60655("melrevex", "transport_barrel"),
            class_1299.class_1300.method_5903(TransportBarrelEntity::new, class_1311.field_17715)
                    .method_17687(BarrelThrowPhysics.BARREL_WIDTH, BarrelThrowPhysics.BARREL_HEIGHT)
                    .method_27299(128)
                    .method_27300(1)
                    .build());

    /** Summonable barrels registered under the dannys-aot-barrels namespace. */
    public static final class_1299<TransportBarrelEntity> SUMMON_TRANSPORT_BARREL =
            registerSummonBarrel("transport_barrel", TransportBarrelEntity.KIND_NORMAL);
    public static final class_1299<TransportBarrelEntity> SUMMON_EXPLOSIVE_BARREL =
            registerSummonBarrel("explosive_barrel", TransportBarrelEntity.KIND_EXPLOSIVE);
    public static final class_1299<TransportBarrelEntity> SUMMON_SPINAL_GAS_BARREL =
            registerSummonBarrel("spinal_gas_barrel", TransportBarrelEntity.KIND_GAS);
    /**
     * The flashbang_barrel path is paired with KIND_SMOKE, the same kind TransportBarrelItem maps
     * to the flashbang tooltip.
     */
    public static final class_1299<TransportBarrelEntity> SUMMON_FLASHBANG_BARREL =
            registerSummonBarrel("flashbang_barrel", TransportBarrelEntity.KIND_SMOKE);
    public static final class_1299<TransportBarrelEntity> SUMMON_CLUSTER_BARREL =
            registerSummonBarrel("cluster_barrel", TransportBarrelEntity.KIND_CLUSTER);

    /**
     * Double-brace initialization builds an anonymous ArrayList subclass, which is then wrapped
     * read-only; placed above the six fields it would capture nulls.
     */
    public static final List<class_1299<TransportBarrelEntity>> BARREL_TYPES = Collections.unmodifiableList(
            new ArrayList<class_1299<TransportBarrelEntity>>()
            {{
                add(TRANSPORT_BARREL);
                add(SUMMON_TRANSPORT_BARREL);
                add(SUMMON_EXPLOSIVE_BARREL);
                add(SUMMON_SPINAL_GAS_BARREL);
                add(SUMMON_FLASHBANG_BARREL);
                add(SUMMON_CLUSTER_BARREL);
            }}
    );

    /**
     * Holds one entry per TitanPowerType constant; it is assigned exactly once, in the static
     * block below, after every registration has run.
     */
    public static final Map<TitanPowerType, class_1299<PoweredVillagerMarkerEntity>> SHIFTER_VILLAGERS;

    static
    {
        EnumMap<TitanPowerType, class_1299<PoweredVillagerMarkerEntity>> map =
                new EnumMap<>(TitanPowerType.class);

        // Each constant registers its own type with id <tagName>_villager, so adding an enum
        // constant adds an entity type.
        for (TitanPowerType power : TitanPowerType.values())
        {
            map.put(power, registerShifterVillager(power));
        }

        SHIFTER_VILLAGERS = Collections.unmodifiableMap(map);
    }

    private ModEntities()
    {
    }

    /**
     * Registration runs in the static initializers above; calling this forces class loading.
     */
    public static void register()
    {
        // no-op — static fields above register on first access
    }

    /** Registry id in the dannys-aot-barrels namespace. */
    public static class_2960 summonId(String path)
    {
        // For example, summonId("cluster_barrel") gives dannys-aot-barrels:cluster_barrel;
        // villager marker ids are built through it too.
        return class_2960.method_60655("dannys-aot-barrels", path);
    }

    /**
     * The kind is captured by the factory lambda, so every barrel this type constructs has
     * setBarrelKind(kind) called right after its constructor.
     */
    private static class_1299<TransportBarrelEntity> registerSummonBarrel(String path, int kind)
    {
        return (class_1299) class_2378.method_10230(
                class_7923.field_41177,
                summonId(path),
                class_1299.class_1300.method_5903(
                                (type, world) ->
                                {
                                    TransportBarrelEntity barrel = new TransportBarrelEntity(type, world);
                                    barrel.setBarrelKind(kind);
                                    return barrel;
                                },
                                class_1311.field_17715)
                        .method_17687(BarrelThrowPhysics.BARREL_WIDTH, BarrelThrowPhysics.BARREL_HEIGHT)
                        .method_27299(128)
                        .method_27300(1)
                        .build()
        );
    }

    /**
     * Same registration pattern as the barrels, but the factory hands the power to each marker, so
     * the type alone decides which power its marker later spawns.
     */
    private static class_1299<PoweredVillagerMarkerEntity> registerShifterVillager(TitanPowerType power)
    {
        return (class_1299) class_2378.method_10230(
                class_7923.field_41177,
                summonId(power.getTagName() + "_villager"),
                class_1299.class_1300.method_5903(
                                (type, world) -> new PoweredVillagerMarkerEntity(type, world, power),
                                class_1311.field_17715)
                        .method_17687(0.6f, 1.95f)
                        .method_27299(8)
                        .method_5904()
                        .method_19947()
                        .build()
        );
    }
}
