/*
 * A short-lived placeholder: on its first server-side tick it spawns a powered villager at its own
 * position and yaw through PoweredVillagerSpawner, then removes itself. Its data-builder and both
 * NBT methods are empty, so it keeps no state beyond its power and flag.
 */
package com.melrevex.entity;

import daot.TitanPowerType;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3730;

/**
 * Temporary entity that replaces itself with a powered villager on its first server tick.
 */
public class PoweredVillagerMarkerEntity extends class_1297
{
    /**
     * Fixed at construction by the registered type's factory, which is why nothing needs to be
     * written to or read from NBT.
     */
    private final TitanPowerType power;
    private boolean replaced;

    public PoweredVillagerMarkerEntity(class_1299<?> type, class_1937 world, TitanPowerType power)
    {
        super(type, world);
        this.power  = power;
        this.field_5960 = true;
        this.method_5875(true);
        this.method_5648(true);
    }

    @Override
    public void method_5773()
    {
        super.method_5773();
        if (this.method_37908().field_9236 || this.replaced)
        {
            return;
        }

        // Set before spawning so a later tick on this same instance cannot spawn a second
        // villager.
        this.replaced = true;
        if (this.method_37908() instanceof class_3218 serverWorld)
        {
            PoweredVillagerSpawner.spawnAt(
                    serverWorld,
                    this.method_23317(),
                    this.method_23318(),
                    this.method_23321(),
                    this.method_36454(),
                    power,
                    class_3730.field_16462);
        }
        // Removal happens whether or not the world was a class_3218 and whatever the spawner
        // returned, so a failed spawn leaves no marker behind.
        this.method_31472();
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder)
    {
    }

    @Override
    protected void method_5749(class_2487 nbt)
    {
    }

    @Override
    protected void method_5652(class_2487 nbt)
    {
    }

    @Override
    public boolean method_5863()
    {
        return false;
    }

    @Override
    public boolean method_5732()
    {
        return false;
    }

    @Override
    public boolean method_30948()
    {
        return false;
    }
}
