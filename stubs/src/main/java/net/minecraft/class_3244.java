// Stand-in for Minecraft: ServerPlayNetworkHandler (the inventory packets, each doing the plain vanilla thing).
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3244 {
    public class_3222 field_14140;
    private final MinecraftServer server;

    public class_3244(MinecraftServer server, class_3222 player) {
        this.server = server;
        this.field_14140 = player;
    }

    public void method_12056(class_2868 packet) {
        if (packet.slot() >= 0 && packet.slot() < 9) field_14140.method_31548().field_7545 = packet.slot();
    }

    public void method_12076(class_2813 packet) {
        // No sync id check, unlike vanilla, which ignores a click meant for a handler that is no
        // longer open.
        field_14140.field_7512.method_7593(packet.slot(), packet.button(), field_14140);
        field_14140.field_7512.method_34252();
    }

    public void method_12055(class_2811 packet) { field_14140.field_7512.method_7604(field_14140, packet.buttonId()); }

    public void method_12061(class_2840 packet) { field_14140.field_7512.craftRequest(packet.recipe()); }

    public void method_12070(class_2873 packet) {
        if (field_14140.method_31549().field_7477 && packet.slot() >= 0 && packet.slot() < field_14140.method_31548().method_5439()) {
            field_14140.method_31548().method_5447(packet.slot(), packet.stack());
        }
    }

    public void method_12084(class_2838 packet) { field_14140.method_31548().method_7365(packet.slot()); }

    public void method_12066(class_2846 packet) {
        switch (packet.method_12363()) {
            case field_12969 -> {
                class_1799 off = field_14140.method_6079();
                field_14140.method_6122(class_1268.field_5810, field_14140.method_6047());
                field_14140.method_6122(class_1268.field_5808, off);
            }
            case field_12975 -> field_14140.method_7328(field_14140.method_31548().method_37417(false), false);
            case field_12970 -> field_14140.method_7328(field_14140.method_31548().method_37417(true), false);
            // Every other action, including the block-digging ones that vanilla handles here, does
            // nothing in this stub.
            default -> {}
        }
    }

    public MinecraftServer server() { return server; }
}
