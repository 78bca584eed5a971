// Stand-in for Minecraft: ParticleTypes (those the mod spawns).
package net.minecraft;

public final class class_2398 {
    public static final class_2400 field_11221 = of("explosion_emitter");
    public static final class_2400 field_11236 = of("explosion");
    public static final class_2400 field_17909 = of("flash");
    public static final class_2400 field_11240 = of("flame");
    public static final class_2400 field_11237 = of("large_smoke");
    public static final class_2400 field_17431 = of("lava");
    public static final class_2400 field_11251 = of("smoke");
    public static final class_2400 field_27783 = of("small_flame");
    public static final class_2400 field_17430 = of("cloud");
    public static final class_2400 field_11207 = of("poof");
    public static final class_2400 field_29644 = of("white_smoke");
    public static final class_2400 field_11204 = of("crit");
    public static final class_2400 field_11248 = of("end_rod");

    private class_2398() {}

    /**
     * Creates unregistered types, unlike the game, which registers each in the particle registry.
     */
    private static class_2400 of(String path) { return new class_2400(class_2960.method_60655("minecraft", path)); }
}
