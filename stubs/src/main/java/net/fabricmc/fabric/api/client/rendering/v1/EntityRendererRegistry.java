// Stand-in for Fabric API: the client registry of entity renderer factories per entity type.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_5617;

public final class EntityRendererRegistry {
    private static final Map<class_1299<?>, class_5617<?>> FACTORIES = new LinkedHashMap<>();

    private EntityRendererRegistry() {}

    public static synchronized <E extends class_1297> void register(class_1299<? extends E> entityType,
            class_5617<E> factory) {
        FACTORIES.put(entityType, factory);
    }

    /** The factory registered for the type, or null; read by the entity render dispatcher. */
    @SuppressWarnings("unchecked")
    public static synchronized <E extends class_1297> class_5617<E> get(class_1299<? extends E> entityType) {
        // Fabric API offers only register; this lookup exists in this stub alone.
        return (class_5617<E>) FACTORIES.get(entityType);
    }

    /** Every registered factory, in registration order. */
    public static synchronized Map<class_1299<?>, class_5617<?>> getAll() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(FACTORIES));
    }
}
