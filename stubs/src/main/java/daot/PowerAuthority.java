// Stand-in for Danny's Attack on Titan: the authority that says whether a player holds a titan power.
package daot;

import net.minecraft.class_1657;
import net.minecraft.class_3218;

public final class PowerAuthority {
    private PowerAuthority() {}

    /** True when the power data of the player's (server) world says the player holds this power. */
    public static boolean hasShifter(class_1657 player, TitanPowerType type) {
        if (player == null || type == null || !(player.method_37908() instanceof class_3218 world)) {
            return false;
        }
        return TitanPowerData.get(world).getPower(player.method_5667()) == type;
    }
}
