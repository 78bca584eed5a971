// Stand-in for Minecraft: ServerPlayerEntity, with the player's actions a run drives (each fires Fabric's callbacks, then does what vanilla does).
package net.minecraft;

import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final class_3244 field_13987;
    private final MinecraftServer server;

    public class_3222(MinecraftServer server, class_3218 world, String name) {
        super(world, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), name);
        this.server = server;
        this.field_13987 = new class_3244(server, this);
    }

    public class_3218 method_51469() { return (class_3218) method_37908(); }

    public MinecraftServer server() { return server; }

    /**
     * Only swaps back to the player's own handler; the open handler's close logic, which vanilla
     * runs, is skipped.
     */
    public void method_7346() { field_7512 = field_7498; }

    /** Opens a container screen. */
    public void openScreen(class_1703 handler) { field_7512 = handler; }

    @Override
    public class_1297 method_5731(class_5454 target) {
        class_3218 origin = method_51469();
        class_3218 dest = target.world();
        if (dest != origin) {
            method_5848();
            origin.removeEntity(this);
            setWorld(dest);
            dest.method_8649(this);
        }
        method_5808(target.pos().field_1352, target.pos().field_1351, target.pos().field_1350, target.yaw(), target.pitch());
        method_18799(target.velocity());
        if (dest != origin) ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.invoker().afterChangeWorld(this, origin, dest);
        return this;
    }

    // --- the player's actions ---

    /** Uses the item in hand on a block face. */
    public class_1269 useOnBlock(class_1268 hand, class_2338 pos, class_2350 side) {
        class_3965 hit = new class_3965(new class_243(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5), side, pos, false);
        class_1269 result = UseBlockCallback.EVENT.invoker().interact(this, method_37908(), hand, hit);
        if (result != class_1269.field_5811) return result;
        class_1799 stack = method_5998(hand);
        // Goes straight to the item, unlike vanilla, which first lets the clicked block handle the
        // use.
        return stack.method_7960() ? class_1269.field_5811 : stack.method_7909().method_7884(new class_1838(this, hand, hit));
    }

    /** Uses the item in hand in the air. */
    public class_1269 useItem(class_1268 hand) {
        class_1271<class_1799> result = UseItemCallback.EVENT.invoker().interact(this, method_37908(), hand);
        if (result.method_5467() != class_1269.field_5811) return result.method_5467();
        class_1799 stack = method_5998(hand);
        if (stack.method_7960()) return class_1269.field_5811;
        class_1271<class_1799> used = stack.method_7909().method_7836(method_37908(), this, hand);
        if (used.method_5466() != stack) method_6122(hand, used.method_5466());
        return used.method_5467();
    }

    /** Uses (right-clicks) an entity. */
    public class_1269 useEntity(class_1297 entity, class_1268 hand) {
        class_1269 result = UseEntityCallback.EVENT.invoker().interact(this, method_37908(), hand, entity, new class_3966(entity));
        if (result != class_1269.field_5811) return result;
        return entity.method_5688(this, hand);
    }

    /** Attacks (left-clicks) an entity. */
    public class_1269 attack(class_1297 entity) {
        class_1269 result = AttackEntityCallback.EVENT.invoker().interact(this, method_37908(), class_1268.field_5808, entity, new class_3966(entity));
        if (result != class_1269.field_5811) return result;
        if (!entity.method_5732()) return class_1269.field_5811;
        // Deals a flat 1.0 damage, unlike vanilla, which works the damage out from the player's
        // attack damage and weapon.
        return entity.method_5643(method_48923().method_48802(this), 1.0F) ? class_1269.field_5812 : class_1269.field_5811;
    }

    /** Breaks a block. */
    public boolean breakBlock(class_2338 pos) {
        class_2680 state = method_37908().method_8320(pos);
        // Passes null for the block entity, and fires neither the AFTER nor the CANCELED event,
        // both of which Fabric fires.
        if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(method_37908(), this, pos, state, null)) return false;
        return method_37908().method_22352(pos, !method_31549().field_7477);
    }

    /** Travels to another world, as through a portal. */
    public void changeDimension(class_3218 destination, class_243 pos) {
        method_5731(new class_5454(destination, pos, class_243.field_1353, method_36454(), method_36455(), class_5454.field_52245));
    }

    /** Dies (out of the world). */
    public void kill() { method_5643(method_48923().method_48829(), Float.MAX_VALUE); }
}
