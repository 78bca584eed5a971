/*
 * Registers the mod's seven barrel sound events under the melrevex namespace, each one when the
 * class initializes, through the private register helper. The public no-argument register only
 * triggers that initialization, so calling it again registers nothing more.
 */
package com.melrevex;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7923;

public final class ModSounds {
    public static final class_3414 BARREL_SCOOP = register("barrel_scoop");
    public static final class_3414 BARREL_FLIGHT = register("barrel_flight");
    public static final class_3414 BARREL_LAND = register("barrel_land");
    public static final class_3414 BARREL_GAS_HISS = register("barrel_gas_hiss");
    public static final class_3414 BARREL_EXPLODE = register("barrel_explode");
    public static final class_3414 BARREL_CLUSTER_SPLIT = register("barrel_cluster_split");
    public static final class_3414 BARREL_FLASHBANG = register("barrel_flashbang");

    private ModSounds() {
    }

    private static class_3414 register(String path) {
        // The id is melrevex:<path>, such as melrevex:barrel_land, and the same id names the sound
        // event.
        class_2960 id = class_2960.method_60655("melrevex", path);
        return class_2378.method_10230(class_7923.field_41172, id, class_3414.method_47908(id));
    }

    public static void register() {
        // Forces class init and sound registration.
    }
}
