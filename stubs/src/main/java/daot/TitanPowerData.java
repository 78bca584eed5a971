// Stand-in for Danny's Attack on Titan: the saved titan-power data (which UUID holds which power).
package daot;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3218;

/**
 * One instance per server, like the game's saved data kept on the overworld: every world of the
 * same server shares it, so a holder keeps its power across dimensions. A world without a server
 * gets its own instance.
 */
public final class TitanPowerData {
    private static final Map<Object, TitanPowerData> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    private final Map<UUID, TitanPowerType> powers = new ConcurrentHashMap<>();

    public static TitanPowerData get(class_3218 world) {
        Object key = world.method_8503() != null ? world.method_8503() : world;
        return INSTANCES.computeIfAbsent(key, k -> new TitanPowerData());
    }

    /** The power held by this UUID, or null. */
    public TitanPowerType getPower(UUID id) {
        return id == null ? null : powers.get(id);
    }

    public void setPower(UUID id, TitanPowerType power) {
        if (power == null) {
            powers.remove(id);
        } else {
            powers.put(id, power);
        }
    }

    public boolean hasPower(UUID id) {
        return id != null && powers.containsKey(id);
    }

    public TitanPowerType removePower(UUID id) {
        return id == null ? null : powers.remove(id);
    }

    /** The UUID holding the given power, or null (each power has one holder at a time in DAOT, not enforced here). */
    public UUID getHolder(TitanPowerType power) {
        for (Map.Entry<UUID, TitanPowerType> e : powers.entrySet()) {
            if (e.getValue() == power) {
                return e.getKey();
            }
        }
        return null;
    }

    public Map<UUID, TitanPowerType> getAll() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(powers));
    }
}
