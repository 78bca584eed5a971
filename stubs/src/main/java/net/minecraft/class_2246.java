// Stand-in for Minecraft: Blocks (a few, by hardness and solidity).
package net.minecraft;

/**
 * Holds only six blocks, unlike the game's full block set.
 */
public final class class_2246 {
    public static final class_2248 field_10124 = new class_2248(0.0F, false);
    public static final class_2248 field_10340 = new class_2248(1.5F, true);
    public static final class_2248 field_10566 = new class_2248(0.5F, true);
    public static final class_2248 field_10219 = new class_2248(0.6F, true);
    public static final class_2248 field_10540 = new class_2248(50.0F, true);
    public static final class_2248 field_9987 = new class_2248(-1.0F, true);

    private class_2246() {}
}
