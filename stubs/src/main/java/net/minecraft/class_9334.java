// Stand-in for Minecraft: DataComponentTypes.
package net.minecraft;

public final class class_9334 {
    public static final class_9331<class_9279> field_49628 = new class_9331<>("minecraft:custom_data");
    public static final class_9331<Integer> field_49629 = new class_9331<>("minecraft:damage");

    private class_9334() {}
}
