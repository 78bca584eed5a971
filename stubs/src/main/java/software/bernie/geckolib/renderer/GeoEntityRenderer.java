// Stand-in for GeckoLib: an entity renderer that draws the bones of a GeoModel.
package software.bernie.geckolib.renderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5617;
import net.minecraft.class_897;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;

public class GeoEntityRenderer<T extends class_1297> extends class_897<T> {
    private final GeoModel<T> model;
    /** The names of the bones drawn by the last render, in model order; hidden bones are not drawn. */
    public final List<String> lastRenderedBones = new ArrayList<>();

    public GeoEntityRenderer(class_5617.class_5618 context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    public GeoModel<T> getGeoModel() {
        return model;
    }

    /** Draws the entity: every bone that is not hidden. */
    public void render(T entity, float entityYaw, float partialTick, class_4587 poseStack,
            class_4597 bufferSource, int packedLight) {
        // Only the names of visible bones are recorded here; GeckoLib draws the model with its
        // texture.
        lastRenderedBones.clear();
        for (GeoBone bone : model.getAnimationProcessor().getRegisteredBones()) {
            if (!bone.isHidden()) {
                lastRenderedBones.add(bone.getName());
            }
        }
    }

    @Override
    public class_2960 method_3931(T entity) {
        return model.getTextureResource(entity);
    }

    /** The vanilla render entry point goes through {@link #render}, which subclasses may override. */
    @Override
    public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices,
            class_4597 vertexConsumers, int light) {
        render(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }
}
