// Stand-in for Minecraft: GameOptions (the keys and the perspective).
package net.minecraft;

public class class_315 {
    public final class_304 field_1822 = new class_304("key.inventory");
    public final class_304 field_1831 = new class_304("key.swapOffhand");
    public final class_304 field_1869 = new class_304("key.drop");
    public final class_304 field_1871 = new class_304("key.pickItem");
    public final class_304[] field_1852 = new class_304[9];
    private class_5498 perspective = class_5498.field_26664;

    public class_315() { for (int i = 0; i < 9; i++) field_1852[i] = new class_304("key.hotbar." + (i + 1)); }

    public class_5498 method_31044() { return perspective; }

    public void method_31043(class_5498 perspective) { this.perspective = perspective; }
}
