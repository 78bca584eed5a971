// Stand-in for GeckoLib: a model of an animatable object, holding its bones.
package software.bernie.geckolib.model;

import net.minecraft.class_2960;
import software.bernie.geckolib.animation.AnimationProcessor;
import software.bernie.geckolib.cache.object.GeoBone;

public class GeoModel<T> {
    private final AnimationProcessor<T> processor = new AnimationProcessor<>();

    /** A model with bones of these names, in this order (none if no names are given). */
    public GeoModel(String... boneNames) {
        for (String name : boneNames) {
            processor.registerBone(new GeoBone(name));
        }
    }

    public AnimationProcessor<T> getAnimationProcessor() {
        return processor;
    }

    /** The texture of the animatable; none unless a model says otherwise. */
    public class_2960 getTextureResource(T animatable) {
        // This returns null here; GeckoLib declares this method abstract.
        return null;
    }
}
