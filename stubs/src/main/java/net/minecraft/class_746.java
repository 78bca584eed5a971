// Stand-in for Minecraft: ClientPlayerEntity (the local player; follows its server player, sends its actions there).
package net.minecraft;

public class class_746 extends class_1657 {
    public final class_3222 serverPlayer;

    public class_746(class_638 world, class_3222 serverPlayer) {
        super(world, serverPlayer.method_5667(), serverPlayer.method_5477().getString());
        this.serverPlayer = serverPlayer;
        syncFromServer();
    }

    /** Takes the server player's position, rotation and sneaking, as the game's sync would. */
    public void syncFromServer() {
        method_5808(serverPlayer.method_23317(), serverPlayer.method_23318(), serverPlayer.method_23321(), serverPlayer.method_36454(), serverPlayer.method_36455());
        field_6283 = serverPlayer.field_6283;
        field_6220 = serverPlayer.field_6220;
        method_5660(serverPlayer.method_5715());
        method_31548().field_7545 = serverPlayer.method_31548().field_7545;
    }

    /**
     * Same inventory object as the server player, unlike Minecraft.
     */
    @Override public class_1661 method_31548() { return serverPlayer == null ? super.method_31548() : serverPlayer.method_31548(); }
}
