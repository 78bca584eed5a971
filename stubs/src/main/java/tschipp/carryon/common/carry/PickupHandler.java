// Stand-in for Carry On: decides whether a player may pick up an entity, and picks it up.
package tschipp.carryon.common.carry;

import java.util.function.Function;

import net.minecraft.class_1297;
import net.minecraft.class_3222;
import tschipp.carryon.common.config.ListHandler;

public final class PickupHandler {
    private PickupHandler() {}

    /** A player can carry when not a spectator, alive, with both hands empty and carrying nothing. */
    public static boolean canCarryGeneral(class_3222 player) {
        return !player.method_7325()
                && player.method_5805()
                && player.method_6047().method_7960()
                && player.method_6079().method_7960()
                && !CarryOnDataManager.getCarryData(player).isCarrying();
    }

    /**
     * Picks up the entity unless its type is forbidden, the player cannot carry, or the callback
     * (when given) answers false. On success the player is carrying the entity.
     */
    public static boolean tryPickupEntity(class_3222 player, class_1297 entity,
            Function<class_1297, Boolean> callback) {
        if (entity == null || ListHandler.isForbidden(entity)) {
            return false;
        }
        if (!canCarryGeneral(player)) {
            return false;
        }
        if (callback != null && Boolean.FALSE.equals(callback.apply(entity))) {
            return false;
        }
        CarryOnDataManager.getCarryData(player).setCarrying(entity);
        return true;
    }
}
