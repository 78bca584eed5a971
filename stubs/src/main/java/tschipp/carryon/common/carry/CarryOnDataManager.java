// Stand-in for Carry On: keeps each player's carry data.
package tschipp.carryon.common.carry;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1657;

public final class CarryOnDataManager {
    private static final Map<UUID, CarryOnData> DATA = new ConcurrentHashMap<>();

    private CarryOnDataManager() {}

    /** The player's carry data (by UUID), created empty on first use. */
    public static CarryOnData getCarryData(class_1657 player) {
        return DATA.computeIfAbsent(player.method_5667(), id -> new CarryOnData());
    }
}
