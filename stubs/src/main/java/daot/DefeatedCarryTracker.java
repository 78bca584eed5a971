// Stand-in for Danny's Attack on Titan: players that are defeated (carriable) or incapacitated.
package daot;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1657;

public final class DefeatedCarryTracker {
    private static final Set<UUID> DEFEATED = ConcurrentHashMap.newKeySet();
    private static final Set<UUID> INCAPACITATED = ConcurrentHashMap.newKeySet();

    private DefeatedCarryTracker() {}

    public static void setDefeated(UUID id, boolean defeated) {
        if (defeated) {
            DEFEATED.add(id);
        } else {
            DEFEATED.remove(id);
        }
    }

    public static void setIncapacitated(UUID id, boolean incapacitated) {
        if (incapacitated) {
            INCAPACITATED.add(id);
        } else {
            INCAPACITATED.remove(id);
        }
    }

    public static boolean isDefeated(UUID id) {
        return id != null && DEFEATED.contains(id);
    }

    public static boolean isIncapacitatedOrDefeated(class_1657 player) {
        if (player == null) {
            return false;
        }
        UUID id = player.method_5667();
        return DEFEATED.contains(id) || INCAPACITATED.contains(id);
    }

    public static void clearAll() {
        DEFEATED.clear();
        INCAPACITATED.clear();
    }
}
