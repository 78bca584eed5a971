// Stand-in for Danny's Attack on Titan: the saved bloodline of each player.
package daot;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3218;

/** One instance per server (shared by its worlds), like {@link TitanPowerData}. Unset players are Eldian. */
public final class BloodlineData {
    private static final Map<Object, BloodlineData> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    private final Map<UUID, BloodlineType> bloodlines = new ConcurrentHashMap<>();

    public static BloodlineData get(class_3218 world) {
        Object key = world.method_8503() != null ? world.method_8503() : world;
        return INSTANCES.computeIfAbsent(key, k -> new BloodlineData());
    }

    public BloodlineType getBloodline(UUID id) {
        BloodlineType type = id == null ? null : bloodlines.get(id);
        return type != null ? type : BloodlineType.ELDIAN;
    }

    public void setBloodline(UUID id, BloodlineType type) {
        if (type == null) {
            bloodlines.remove(id);
        } else {
            bloodlines.put(id, type);
        }
    }
}
