// Stand-in for GeckoLib: a model of an animatable object, holding its bones.
package software.bernie.geckolib.model;

import software.bernie.geckolib.animation.AnimationProcessor;
import software.bernie.geckolib.cache.object.GeoBone;

public class GeoModel<T> {
    private final AnimationProcessor<T> processor = new AnimationProcessor<>();

    public GeoModel() {}

    /** A model with bones of these names, in this order. */
    public GeoModel(String... boneNames) {
        for (String name : boneNames) {
            processor.registerBone(new GeoBone(name));
        }
    }

    public AnimationProcessor<T> getAnimationProcessor() {
        return processor;
    }
}
