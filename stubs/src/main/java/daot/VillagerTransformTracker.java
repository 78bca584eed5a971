// Stand-in for Danny's Attack on Titan: players and villagers injected with spinal fluid, and villagers transforming.
package daot;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1646;
import net.minecraft.class_1657;
import net.minecraft.class_3222;

public final class VillagerTransformTracker {
    /** What an injection was: whose spinal fluid, and whether it was royal. */
    public record Injection(String sourceName, boolean royal) {}

    private static final Map<UUID, Injection> INJECTED_PLAYERS = new ConcurrentHashMap<>();
    private static final Map<UUID, Injection> INJECTED_VILLAGERS = new ConcurrentHashMap<>();
    private static final Set<UUID> TRANSFORMING = ConcurrentHashMap.newKeySet();

    private VillagerTransformTracker() {}

    public static boolean isPlayerInjected(class_1657 player) {
        return player != null && INJECTED_PLAYERS.containsKey(player.method_5667());
    }

    public static void injectPlayer(class_3222 player, String sourceName, boolean royal) {
        INJECTED_PLAYERS.put(player.method_5667(), new Injection(sourceName == null ? "" : sourceName, royal));
    }

    public static Injection getPlayerInjection(UUID id) {
        return id == null ? null : INJECTED_PLAYERS.get(id);
    }

    public static void clearPlayer(UUID id) {
        INJECTED_PLAYERS.remove(id);
    }

    public static boolean isInjected(class_1646 villager) {
        return villager != null && INJECTED_VILLAGERS.containsKey(villager.method_5667());
    }

    public static void injectVillager(class_1646 villager, String sourceName, boolean royal) {
        INJECTED_VILLAGERS.put(villager.method_5667(), new Injection(sourceName == null ? "" : sourceName, royal));
    }

    public static Injection getVillagerInjection(UUID id) {
        return id == null ? null : INJECTED_VILLAGERS.get(id);
    }

    public static boolean isTransforming(class_1646 villager) {
        return villager != null && TRANSFORMING.contains(villager.method_5667());
    }

    /** An injected villager starts turning into a titan; it is no longer counted as merely injected. */
    public static void startTransforming(class_1646 villager) {
        INJECTED_VILLAGERS.remove(villager.method_5667());
        TRANSFORMING.add(villager.method_5667());
    }

    public static void finishTransforming(class_1646 villager) {
        TRANSFORMING.remove(villager.method_5667());
    }

    public static void clearAll() {
        INJECTED_PLAYERS.clear();
        INJECTED_VILLAGERS.clear();
        TRANSFORMING.clear();
    }
}
