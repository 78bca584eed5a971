// Stand-in for GeckoLib: the animation state of a model, through which its bones are found by name.
package software.bernie.geckolib.animation;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import software.bernie.geckolib.cache.object.GeoBone;

public class AnimationProcessor<T> {
    private final Map<String, GeoBone> bones = new LinkedHashMap<>();

    /** The bone with this name, or null. */
    public GeoBone getBone(String name) {
        return bones.get(name);
    }

    /** Adds a bone (replacing one of the same name), as loading the model would. */
    public void registerBone(GeoBone bone) {
        bones.put(bone.getName(), bone);
    }

    /** Every bone, in registration order. */
    public Collection<GeoBone> getRegisteredBones() {
        return Collections.unmodifiableCollection(bones.values());
    }
}
