// Stand-in for GeckoLib: a named bone of a model, which can be hidden from rendering.
package software.bernie.geckolib.cache.object;

public final class GeoBone {
    private final String name;
    private boolean hidden;

    public GeoBone(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
