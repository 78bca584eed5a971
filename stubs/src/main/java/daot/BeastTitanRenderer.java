// Stand-in for Danny's Attack on Titan: the Beast Titan's GeckoLib renderer (client), with the rock bones of its throw.
package daot;

import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5617;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** Draws the Beast Titan's bones; the rock bones are the rock held during the throw. */
public class BeastTitanRenderer extends GeoEntityRenderer<BeastTitanEntity> {
    public static final String[] BONES = {
        "body", "head", "left_arm", "right_arm", "right_hand", "left_leg", "right_leg",
        "rock", "rocklower", "rocktop",
        "rock1", "rock2", "rock3", "rock4", "rock5", "rock6", "rock7", "rock8"
    };

    private static final class_2960 TEXTURE = class_2960.method_60655(DannysAot.MOD_ID, "textures/entity/beast_titan.png");

    public BeastTitanRenderer(class_5617.class_5618 context) {
        super(context, new GeoModel<>(BONES));
    }

    /** Renders the titan (the vanilla entry point, method_3936, comes here). */
    @Override
    public void render(BeastTitanEntity entity, float entityYaw, float partialTick, class_4587 poseStack,
                       class_4597 bufferSource, int packedLight) {
        super.render(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    public class_2960 method_3931(BeastTitanEntity entity) {
        return TEXTURE;
    }
}
