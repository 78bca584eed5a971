// Stand-in for Minecraft: TntEntity (primed TNT: falls, then explodes with power 4 when its fuse runs out).
package net.minecraft;

public class class_1541 extends class_1297 {
    private int fuse = 80;
    private class_1309 igniter;

    public class_1541(class_1299<? extends class_1541> type, class_1937 world) { super(type, world); }

    /**
     * Unlike Minecraft, new TNT starts at rest, without the small random sideways and upward push.
     */
    public class_1541(class_1937 world, double x, double y, double z, class_1309 igniter) {
        this(class_1299.field_6063, world);
        method_5814(x, y, z);
        method_22862();
        this.igniter = igniter;
    }

    public void method_6967(int fuse) { this.fuse = fuse; }

    public int method_6969() { return fuse; }

    public class_1309 method_6970() { return igniter; }

    @Override protected void method_5693(class_2945.class_9222 builder) {}

    @Override protected void method_5749(class_2487 nbt) { fuse = nbt.method_10550("fuse"); }

    @Override protected void method_5652(class_2487 nbt) { nbt.method_10569("fuse", fuse); }

    @Override
    public void method_5773() {
        super.method_5773();
        class_243 v = method_18798();
        method_18800(v.field_1352, v.field_1351 - 0.04, v.field_1350);
        method_5784(class_1313.field_6308, method_18798());
        method_18799(method_18798().method_1021(0.98));
        // No ground friction or bounce applies, unlike Minecraft.
        if (--fuse <= 0) {
            method_31472();
            if (!method_37908().field_9236) method_37908().method_8537(this, method_23317(), method_23318() + 0.0625, method_23321(), 4.0F, false, class_1937.class_7867.field_40891);
        }
    }
}
