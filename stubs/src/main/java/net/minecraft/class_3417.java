// Stand-in for Minecraft: SoundEvents (the vanilla sounds the mod plays).
package net.minecraft;

public final class class_3417 {
    public static final class_3414 field_15215 = of("entity.zombie.break_wooden_door");
    public static final class_3414 field_49045 = of("entity.breeze.wind_burst");
    public static final class_3414 field_15145 = of("item.flintandsteel.use");
    public static final class_3414 field_14993 = of("block.fire.ambient");
    public static final class_3414 field_14808 = of("item.armor.equip_generic");
    public static final class_3414 field_14718 = of("block.wood.place");
    public static final class_3414 field_14779 = of("item.bottle.fill");
    public static final class_3414 field_15175 = of("entity.villager.ambient");
    public static final class_3414 field_15152 = of("entity.lightning_bolt.thunder");

    private class_3417() {}

    /**
     * Only creates the event, unlike vanilla, which also registers each one in the sound event
     * registry.
     */
    private static class_3414 of(String path) { return class_3414.method_47908(class_2960.method_60655("minecraft", path)); }
}
