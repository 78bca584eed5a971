// Stand-in for Minecraft: DamageTypeTags.
package net.minecraft;

public final class class_8103 {
    public static final class_6862<class_1282> field_42249 = new class_6862<>(class_2960.method_60655("minecraft", "is_explosion"));
    public static final class_6862<class_1282> field_42250 = new class_6862<>(class_2960.method_60655("minecraft", "is_fall"));
    public static final class_6862<class_1282> field_42242 = new class_6862<>(class_2960.method_60655("minecraft", "bypasses_invulnerability"));

    private class_8103() {}
}
