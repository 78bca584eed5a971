// Stand-in for Carry On: what one player is carrying.
package tschipp.carryon.common.carry;

import net.minecraft.class_1297;

public final class CarryOnData {
    private class_1297 carried;

    public boolean isCarrying() {
        return carried != null;
    }

    /** Marks the player as carrying the entity; null clears. */
    public void setCarrying(class_1297 entity) {
        this.carried = entity;
    }

    /** The carried entity, or null. */
    public class_1297 getCarried() {
        return carried;
    }

    public void clear() {
        carried = null;
    }
}
