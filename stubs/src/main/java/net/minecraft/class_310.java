// Stand-in for Minecraft: MinecraftClient (player, options, world, screen, renderers, camera, input handling and the client tick).
package net.minecraft;

public class class_310 {
    private static class_310 instance;
    public class_746 field_1724;
    public class_315 field_1690 = new class_315();
    public class_638 field_1687;
    public class_437 field_1755;
    public class_1297 field_1692;
    private final class_898 entityRenderDispatcher = new class_898();
    private final class_4184 camera = new class_4184();
    public int itemPicks;

    public class_310() { instance = this; }

    public static class_310 method_1551() { return instance; }

    public class_898 method_1561() { return entityRenderDispatcher; }

    public class_4184 camera() { return camera; }

    /** Joins the integrated server's world as the given server player. */
    public void join(class_3222 serverPlayer) {
        this.field_1687 = new class_638(serverPlayer.method_51469());
        this.field_1724 = new class_746(field_1687, serverPlayer);
    }

    /** Handles the keys pressed since the last tick, as vanilla does: inventory, hotbar, swap hands, drop. */
    void method_1508() {
        if (field_1724 == null) return;
        while (field_1690.field_1822.method_1436()) method_1507(new class_465<>(field_1724.field_7498, class_2561.method_43471("container.inventory")));
        for (int i = 0; i < 9; i++) {
            while (field_1690.field_1852[i].method_1436()) field_1724.serverPlayer.field_13987.method_12056(new class_2868(i));
        }
        while (field_1690.field_1831.method_1436()) field_1724.serverPlayer.field_13987.method_12066(new class_2846(class_2846.class_2847.field_12969, field_1724.method_24515(), class_2350.field_11033));
        while (field_1690.field_1869.method_1436()) field_1724.serverPlayer.field_13987.method_12066(new class_2846(class_2846.class_2847.field_12975, field_1724.method_24515(), class_2350.field_11033));
    }

    /** Picks the item of what the player looks at (middle click). */
    public void method_1511() { itemPicks++; }

    public void method_1507(class_437 screen) { this.field_1755 = screen; }

    /** One client tick: follow the server player, handle input, then the client tick event. */
    public void tick() {
        if (field_1724 != null) field_1724.syncFromServer();
        method_1508();
        net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
}
