/*
 * Exposes ColossalTitanEntity's explosionPhase and related fields through Mixin-generated
 * accessors. Callers can read and set the phase, and set the explosion centre, crouch flag and
 * debris count, without reflection.
 */
package com.melrevex.mixin;

import daot.ColossalTitanEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = ColossalTitanEntity.class, remap = false)
public interface ColossalTitanNukeAccessor {

    @Accessor("explosionPhase")
    int getExplosionPhase();

    @Accessor("explosionPhase")
    void setExplosionPhase(int phase);

    @Accessor("explosionCenterX")
    void setExplosionCenterX(double x);

    @Accessor("explosionCenterY")
    void setExplosionCenterY(double y);

    @Accessor("explosionCenterZ")
    void setExplosionCenterZ(double z);

    @Accessor("crouchShifted")
    void setCrouchShifted(boolean crouched);

    @Accessor("nukeDebrisSpawned")
    void setNukeDebrisSpawned(int count);
}
