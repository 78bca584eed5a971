// Stand-in for Minecraft: EntityRenderDispatcher (a renderer per entity type, built from the registered factories).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import daot.BeastTitanRenderer;
import daot.DannysAot;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;

public class class_898 {
    private final Map<class_1299<?>, class_897<?>> renderers = new HashMap<>();

    public void register(class_1299<?> type, class_897<?> renderer) { renderers.put(type, renderer); }

    /** As the resource reload: builds a renderer per type, the built-in ones (Danny's AoT's Beast Titan) and every factory registered with Fabric. */
    public void reload() {
        class_5617.class_5618 context = new class_5617.class_5618();
        renderers.clear();
        register(DannysAot.BEAST_TITAN, new BeastTitanRenderer(context));
        EntityRendererRegistry.getAll().forEach((type, factory) -> register(type, factory.create(context)));
    }

    @SuppressWarnings("unchecked")
    public <T extends class_1297> class_897<? super T> method_3953(T entity) { return (class_897<? super T>) renderers.get(entity.method_5864()); }

    public <E extends class_1297> boolean method_3950(E entity, class_4604 frustum, double x, double y, double z) {
        class_897<? super E> renderer = method_3953(entity);
        return renderer != null && renderer.method_3933(entity, frustum, x, y, z);
    }

    /** Draws the entity at x, y, z relative to the camera. */
    public <E extends class_1297> void method_3954(E entity, double x, double y, double z, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        class_897<? super E> renderer = method_3953(entity);
        if (renderer == null) return;
        matrices.method_22903();
        matrices.method_22904(x, y, z);
        renderer.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
        matrices.method_22909();
    }

    /**
     * This is a fixed value here for every entity; Minecraft computes it from the block and sky
     * light at the entity.
     */
    public int method_23839(class_1297 entity, float tickDelta) { return 15728880; }
}
