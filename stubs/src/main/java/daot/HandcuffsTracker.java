// Stand-in for Danny's Attack on Titan: who is handcuffed and who is being escorted.
package daot;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_1297;

/**
 * Server-side cuffs, the client's copy of them, and escorts (cuffed UUID -> escorting UUID).
 * Passenger syncs sent to clients are kept in {@link #PASSENGER_SYNCS} (entity ids).
 */
public final class HandcuffsTracker {
    private static final Set<UUID> CUFFED = ConcurrentHashMap.newKeySet();
    private static final Set<UUID> CLIENT_CUFFED = ConcurrentHashMap.newKeySet();
    private static final Map<UUID, UUID> ESCORTS = new ConcurrentHashMap<>();

    public static final List<Integer> PASSENGER_SYNCS = new CopyOnWriteArrayList<>();

    private HandcuffsTracker() {}

    public static void cuff(class_1297 entity) {
        CUFFED.add(entity.method_5667());
    }

    public static void uncuff(class_1297 entity) {
        CUFFED.remove(entity.method_5667());
        stopEscorting(entity.method_5667());
    }

    public static boolean isCuffed(class_1297 entity) {
        return entity != null && CUFFED.contains(entity.method_5667());
    }

    /** The client's view of a cuffed entity (set from the server's sync). */
    public static void setClientCuffed(UUID id, boolean cuffed) {
        if (cuffed) {
            CLIENT_CUFFED.add(id);
        } else {
            CLIENT_CUFFED.remove(id);
        }
    }

    public static boolean isClientCuffed(UUID id) {
        return id != null && CLIENT_CUFFED.contains(id);
    }

    /** The escorter leads the cuffed entity. */
    public static void startEscorting(UUID escorter, UUID cuffed) {
        ESCORTS.put(cuffed, escorter);
    }

    public static UUID getEscorter(UUID cuffed) {
        return cuffed == null ? null : ESCORTS.get(cuffed);
    }

    public static boolean isEscorted(UUID cuffed) {
        return cuffed != null && ESCORTS.containsKey(cuffed);
    }

    /** Ends every escort this UUID takes part in, as the escorted one or as the escorter. */
    public static void stopEscorting(UUID id) {
        if (id == null) {
            return;
        }
        ESCORTS.remove(id);
        ESCORTS.values().removeIf(id::equals);
    }

    /** Sends the vehicle's passenger list to the clients; here it is recorded. */
    public static void broadcastPassengerSync(class_1297 vehicle) {
        if (vehicle != null) {
            PASSENGER_SYNCS.add(vehicle.method_5628());
        }
    }

    public static void clearAll() {
        CUFFED.clear();
        CLIENT_CUFFED.clear();
        ESCORTS.clear();
        PASSENGER_SYNCS.clear();
    }
}
