// Stand-in for Minecraft: StatusEffects.
package net.minecraft;

public final class class_1294 {
    public static final class_1291 field_5905 = new class_1291("invisibility");
    public static final class_1291 field_5909 = new class_1291("slowness");

    private class_1294() {}
}
