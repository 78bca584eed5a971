/*
 * Places a barrel entity of the item's kind in the block next to a targeted face, either the face
 * clicked directly or, when used in the air, the face found by a look raycast. Both routes end in
 * spawnBarrel, which acts only in a class_3218 world: it copies gas settings from the stack for
 * gas barrels, turns the barrel to the player's yaw, spawns it, plays a sound and takes one item
 * unless the player is in creative mode. The tooltip picks a translation key by kind.
 */
package com.melrevex.item;

import com.melrevex.entity.TransportBarrelEntity;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

public class TransportBarrelItem extends class_1792
{
    /**
     * One of the TransportBarrelEntity KIND_ constants, handed unchanged to each barrel this item
     * spawns.
     */
    private final int kind;

    public TransportBarrelItem(class_1792.class_1793 settings, int kind)
    {
        super(settings);
        this.kind = kind;
    }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type)
    {
        // KIND_NORMAL and any unlisted value fall to the transport barrel description; KIND_SMOKE,
        // for example, shows the flashbang text.
        String key = switch (kind)
        {
            case TransportBarrelEntity.KIND_EXPLOSIVE -> "item.melrevex.explosive_barrel.desc";
            case TransportBarrelEntity.KIND_GAS -> "item.melrevex.spinal_gas_barrel.desc";
            case TransportBarrelEntity.KIND_SMOKE -> "item.melrevex.flashbang_barrel.desc";
            case TransportBarrelEntity.KIND_CLUSTER -> "item.melrevex.cluster_barrel.desc";
            default -> "item.melrevex.transport_barrel.desc";
        };
        tooltip.add(class_2561.method_43471(key).method_27692(class_124.field_1080));
    }

    @Override
    public class_1269 method_7884(class_1838 context)
    {
        class_1937 world = context.method_8045();
        if (world.field_9236)
        {
            return class_1269.field_5812;
        }

        // The barrel goes in the neighbouring block: clicking the east face of (0, 70, 0) places
        // it at (1.5, 70.0, 0.5).
        class_2338 pos = context.method_8037().method_10093(context.method_8038());
        spawnBarrel(world,
                pos.method_10263() + 0.5,
                pos.method_10264(),
                pos.method_10260() + 0.5,
                context.method_8036(),
                context.method_8041());
        // This result is returned whether or not spawnBarrel actually spawned anything.
        return class_1269.field_21466;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand)
    {
        class_1799 stack = user.method_5998(hand);
        // Use in the air casts the player's look ray; only a block hit places a barrel, and any
        // other result passes with the stack unchanged.
        class_3965 hit = method_7872(world, user, class_3959.class_242.field_1348);

        if (hit.method_17783() == class_239.class_240.field_1332)
        {
            if (!world.field_9236)
            {
                class_2338 pos = hit.method_17777().method_10093(hit.method_17780());
                spawnBarrel(world,
                        pos.method_10263() + 0.5,
                        pos.method_10264(),
                        pos.method_10260() + 0.5,
                        user,
                        stack);
            }
            // Both sides return the same kind of result, built from the stack and whether this
            // world is the client, while only the server spawns.
            return class_1271.method_29237(stack, world.method_8608());
        }

        return class_1271.method_22430(stack);
    }

    private void spawnBarrel(class_1937 world, double x, double y, double z, class_1657 player, class_1799 stack)
    {
        // Repeats the server check for both callers; on any other world nothing is spawned or
        // consumed.
        if (!(world instanceof class_3218 serverWorld))
        {
            return;
        }

        TransportBarrelEntity barrel = new TransportBarrelEntity(serverWorld, x, y, z, kind);
        if (kind == TransportBarrelEntity.KIND_GAS)
        {
            barrel.applyGasFromItem(stack);
        }

        // Without a player the barrel keeps its default yaw, and the stack is always decremented
        // below.
        if (player != null)
        {
            barrel.method_36456(player.method_36454());
        }

        serverWorld.method_8649(barrel);
        serverWorld.method_43128(null, x, y, z, class_3417.field_14718, class_3419.field_15245, 1f, 1f);

        if (player == null || !player.method_31549().field_7477)
        {
            stack.method_7934(1);
        }
    }
}
