// Stand-in for Danny's Attack on Titan: the Colossal Titan, with its transformation "nuke" explosion.
package daot;

import net.minecraft.class_1299;
import net.minecraft.class_1937;

/**
 * While {@link #explosionPhase} is above 0 each server tick advances it. At phase 1 the titan
 * detonates once at the explosion centre (a big explosion, a smaller one for a crouch shift) and
 * throws up debris for a few ticks; after {@link #EXPLOSION_END_PHASE} the phase returns to 0.
 */
public class ColossalTitanEntity extends TitanEntity {
    public static final float NUKE_POWER = 16.0F;
    public static final float CROUCH_SHIFT_POWER = 6.0F;
    public static final int EXPLOSION_END_PHASE = 20;
    public static final int DEBRIS_PER_TICK = 4;
    public static final int MAX_DEBRIS = 40;

    private int explosionPhase;
    private double explosionCenterX;
    private double explosionCenterY;
    private double explosionCenterZ;
    private boolean crouchShifted;
    private int nukeDebrisSpawned;

    public ColossalTitanEntity(class_1299<? extends ColossalTitanEntity> type, class_1937 world) {
        super(type, world);
    }

    /** Starts the transformation explosion at the given centre. */
    public void startExplosion(double x, double y, double z, boolean crouched) {
        explosionCenterX = x;
        explosionCenterY = y;
        explosionCenterZ = z;
        crouchShifted = crouched;
        nukeDebrisSpawned = 0;
        explosionPhase = 1;
    }

    public int getExplosionPhase() {
        return explosionPhase;
    }

    public int getNukeDebrisSpawned() {
        return nukeDebrisSpawned;
    }

    public boolean isCrouchShifted() {
        return crouchShifted;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (method_37908().field_9236 || method_31481() || explosionPhase <= 0) {
            return;
        }
        if (explosionPhase == 1) {
            method_37908().method_8537(this, explosionCenterX, explosionCenterY, explosionCenterZ,
                    crouchShifted ? CROUCH_SHIFT_POWER : NUKE_POWER, false, class_1937.class_7867.field_40890);
        }
        if (!crouchShifted && nukeDebrisSpawned < MAX_DEBRIS) {
            nukeDebrisSpawned = Math.min(MAX_DEBRIS, nukeDebrisSpawned + DEBRIS_PER_TICK);
        }
        explosionPhase++;
        if (explosionPhase > EXPLOSION_END_PHASE) {
            explosionPhase = 0;
        }
    }
}
