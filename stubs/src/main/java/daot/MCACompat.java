// Stand-in for Danny's Attack on Titan: its Minecraft Comes Alive compatibility (MCA is not installed here).
package daot;

import net.minecraft.class_1646;
import net.minecraft.class_3218;

public final class MCACompat {
    private MCACompat() {}

    /** An MCA villager when MCA is loaded; without MCA there is none, and callers fall back to vanilla. */
    public static class_1646 createVillager(class_3218 world) {
        return null;
    }
}
