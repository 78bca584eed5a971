// Stand-in for Carry On: the list of entity types that may not be picked up.
package tschipp.carryon.common.config;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class ListHandler {
    private static final Set<String> FORBIDDEN_ENTITIES = ConcurrentHashMap.newKeySet();

    private ListHandler() {}

    /** Forbids picking up entities of the type with this registry id ("namespace:path"). */
    public static void addForbiddenEntities(String id) {
        FORBIDDEN_ENTITIES.add(id);
    }

    /** Carry On reloading its lists from its config (here: empty), as on a reload; additions are gone. */
    public static void initConfigLists() {
        FORBIDDEN_ENTITIES.clear();
    }

    public static boolean isForbidden(String entityTypeId) {
        return FORBIDDEN_ENTITIES.contains(entityTypeId);
    }

    public static boolean isForbidden(class_1297 entity) {
        class_2960 id = class_7923.field_41177.method_10221(entity.method_5864());
        return id != null && isForbidden(id.toString());
    }
}
