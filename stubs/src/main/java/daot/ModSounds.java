// Stand-in for Danny's Attack on Titan: its sound events.
package daot;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7923;

public final class ModSounds {
    public static final class_3414 STEAM_POOF = register("steam_poof");

    private ModSounds() {}

    private static class_3414 register(String path) {
        class_2960 id = class_2960.method_60655(DannysAot.MOD_ID, path);
        return class_2378.method_10230(class_7923.field_41172, id, class_3414.method_47908(id));
    }
}
