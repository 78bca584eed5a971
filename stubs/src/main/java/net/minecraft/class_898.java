// Stand-in for Minecraft: EntityRenderDispatcher (a renderer per entity type, built from the registered factories).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_898 {
    private final Map<class_1299<?>, class_897<?>> renderers = new HashMap<>();

    public void register(class_1299<?> type, class_897<?> renderer) { renderers.put(type, renderer); }

    @SuppressWarnings("unchecked")
    public <T extends class_1297> class_897<? super T> method_3953(T entity) { return (class_897<? super T>) renderers.get(entity.method_5864()); }

    public int method_23839(class_1297 entity, float tickDelta) { return 15728880; }
}
