// Stand-in for Minecraft: MinecraftClient (player, options, world, screen, renderers, camera, input handling, the client tick and frame).
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

public class class_310 {
    private static class_310 instance;
    public class_746 field_1724;
    public class_315 field_1690 = new class_315();
    public class_638 field_1687;
    public class_437 field_1755;
    public class_1297 field_1692;
    private final class_898 entityRenderDispatcher = new class_898();
    private final class_759 heldItemRenderer = new class_759();
    private final class_4184 camera = new class_4184();
    public int itemPicks;
    /** What the last frame drew: the world's entities, the first-person view (hands), and the HUD. */
    public class_4597.class_4598 worldBuffers, handBuffers;
    public class_332 hud;

    /** Starts the client; its resource load builds the entity renderers. */
    public class_310() {
        instance = this;
        entityRenderDispatcher.reload();
    }

    public static class_310 method_1551() { return instance; }

    public class_898 method_1561() { return entityRenderDispatcher; }

    public class_4184 camera() { return camera; }

    /** Joins the integrated server's world as the given server player. */
    public void join(class_3222 serverPlayer) {
        this.field_1687 = new class_638(serverPlayer.method_51469());
        this.field_1724 = new class_746(field_1687, serverPlayer);
    }

    /** Leaves the world: no player, world or target any more. */
    public void leave() {
        field_1724 = null;
        field_1687 = null;
        field_1692 = null;
    }

    /** Handles the keys pressed since the last tick, as vanilla does: inventory, hotbar, swap hands, drop, pick item. */
    void method_1508() {
        if (field_1724 == null) return;
        while (field_1690.field_1822.method_1436()) method_1507(new class_465<>(field_1724.field_7498, class_2561.method_43471("container.inventory")));
        for (int i = 0; i < 9; i++) {
            while (field_1690.field_1852[i].method_1436()) field_1724.serverPlayer.field_13987.method_12056(new class_2868(i));
        }
        while (field_1690.field_1831.method_1436()) field_1724.serverPlayer.field_13987.method_12066(new class_2846(class_2846.class_2847.field_12969, field_1724.method_24515(), class_2350.field_11033));
        while (field_1690.field_1869.method_1436()) field_1724.serverPlayer.field_13987.method_12066(new class_2846(class_2846.class_2847.field_12975, field_1724.method_24515(), class_2350.field_11033));
        while (field_1690.field_1871.method_1436()) method_1511();
    }

    /** Picks the item of what the player looks at (middle click). */
    public void method_1511() { itemPicks++; }

    /**
     * Only stores the screen; Minecraft also removes the old one and initialises the new one.
     */
    public void method_1507(class_437 screen) { this.field_1755 = screen; }

    /** One client tick: follow the server player, update the crosshair target, handle input, then the client tick event. */
    public void tick() {
        if (field_1724 != null) field_1724.syncFromServer();
        updateTargetedEntity();
        method_1508();
        net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** As vanilla's crosshair: the nearest hittable entity on the look ray within reach, unless a block is nearer; kept within the entity reach. */
    private void updateTargetedEntity() {
        field_1692 = null;
        class_746 player = field_1724;
        if (player == null) return;
        double reach = Math.max(player.blockInteractionRange(), player.entityInteractionRange());
        class_243 eyes = player.method_33571();
        class_239 block = player.method_5745(reach, 1.0F, false);
        double best = block.method_17783() == class_239.class_240.field_1333 ? reach * reach : block.method_17784().method_1025(eyes);
        class_243 end = eyes.method_1019(player.method_5720().method_1021(Math.sqrt(best)));
        // Spectators are not filtered out here; vanilla's crosshair skips them.
        for (class_1297 entity : field_1687.method_8390(class_1297.class, player.method_5829().method_1014(reach + 1.0), e -> !e.method_5667().equals(player.method_5667()) && e.method_5863())) {
            class_243 hit = entity.method_5829().method_1006(eyes) ? eyes : entity.method_5829().method_992(eyes, end).orElse(null);
            if (hit != null && hit.method_1025(eyes) < best) {
                best = hit.method_1025(eyes);
                field_1692 = entity;
            }
        }
        if (best > player.entityInteractionRange() * player.entityInteractionRange()) field_1692 = null;
    }

    /** One frame: the camera, the world's entities, the first-person hands (first person only), then the HUD. */
    public void render(float tickDelta) {
        worldBuffers = new class_4597.class_4598();
        handBuffers = new class_4597.class_4598();
        hud = new class_332();
        if (field_1724 == null) return;
        boolean firstPerson = field_1690.method_31044().method_31034();
        camera.method_19321(field_1687, field_1724, !firstPerson, field_1690.method_31044() == class_5498.field_26666, tickDelta);
        class_243 cam = camera.method_19326();
        class_4604 frustum = new class_4604();
        class_4587 matrices = new class_4587();
        for (class_1297 entity : field_1687.method_27909()) {
            if (firstPerson && entity.method_5667().equals(field_1724.method_5667())) continue;
            if (!entityRenderDispatcher.method_3950(entity, frustum, cam.field_1352, cam.field_1351, cam.field_1350)) continue;
            class_243 pos = entity.method_30950(tickDelta);
            entityRenderDispatcher.method_3954(entity, pos.field_1352 - cam.field_1352, pos.field_1351 - cam.field_1351, pos.field_1350 - cam.field_1350,
                    class_3532.method_16439(tickDelta, entity.field_5982, entity.method_36454()), tickDelta, matrices, worldBuffers, entityRenderDispatcher.method_23839(entity, tickDelta));
        }
        if (firstPerson) heldItemRenderer.method_22976(tickDelta, new class_4587(), handBuffers, field_1724, entityRenderDispatcher.method_23839(field_1724, tickDelta));
        // The delta ignores the freeze flag, and only the callback draws; the game's counter can
        // differ while ticks are frozen, and it draws its own HUD first.
        HudRenderCallback.EVENT.invoker().onHudRender(hud, ignoreFreeze -> tickDelta);
    }
}
