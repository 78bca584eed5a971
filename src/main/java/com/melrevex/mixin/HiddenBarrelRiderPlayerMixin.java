/*
 * Repeats the TransportBarrelEntity rider protections on the player class and the living-entity
 * class. An override declared in a subclass runs instead of the base method that the other
 * collision hooks patch. Concealed riders are shielded from projectiles, hits and fall damage.
 * Held riders refuse damage and report as invulnerable. Each hook overrides only when its
 * predicate is true.
 */
package com.melrevex.mixin;

import com.melrevex.entity.TransportBarrelEntity;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Applies the hidden-rider and held-rider protections of
 * {@link TransportBarrelEntity} to players and living entities.
 */
@Mixin(value = class_1657.class, remap = true)
public abstract class HiddenBarrelRiderPlayerMixin {

    @Inject(method = "method_49108", at = @At("HEAD"), cancellable = true)
    private void melrevex$concealRiderProjectile(CallbackInfoReturnable<Boolean> cir) {
        class_1657 self = (class_1657) (Object) this;
        if (TransportBarrelEntity.concealsRider(self)) {
            cir.setReturnValue(false);
        }
    }

    /**
     * Returning false from HEAD reports the damage as not taken and skips the player's own damage
     * handling, whatever the source or amount.
     */
    @Inject(method = "method_5643", at = @At("HEAD"), cancellable = true)
    private void melrevex$protectHeldPlayer(class_1282 source, float amount,
            CallbackInfoReturnable<Boolean> cir) {
        class_1657 self = (class_1657) (Object) this;
        if (TransportBarrelEntity.protectsRider(self)) {
            cir.setReturnValue(false);
        }
    }

    /**
     * Hooks {@code class_1309}'s hit, invulnerability, damage and fall-damage
     * checks for hidden or held riders.
     */
    @Mixin(value = class_1309.class, remap = true)
    public abstract static class Living {

        @Inject(method = "method_5863", at = @At("HEAD"), cancellable = true)
        private void melrevex$concealRiderCanHit(CallbackInfoReturnable<Boolean> cir) {
            class_1309 self = (class_1309) (Object) this;
            if (TransportBarrelEntity.concealsRider(self)) {
                cir.setReturnValue(false);
            }
        }

        /**
         * This invulnerability answer and the damage hook below both cover held riders, so damage
         * is refused even by paths that never ask about invulnerability.
         */
        @Inject(method = "method_5679", at = @At("HEAD"), cancellable = true)
        private void melrevex$protectHeldRiderInvuln(class_1282 source,
                CallbackInfoReturnable<Boolean> cir) {
            class_1309 self = (class_1309) (Object) this;
            if (TransportBarrelEntity.protectsRider(self)) {
                cir.setReturnValue(true);
            }
        }

        @Inject(method = "method_5643", at = @At("HEAD"), cancellable = true)
        private void melrevex$protectHeldRiderDamage(class_1282 source, float amount,
                CallbackInfoReturnable<Boolean> cir) {
            class_1309 self = (class_1309) (Object) this;
            if (TransportBarrelEntity.protectsRider(self)) {
                cir.setReturnValue(false);
            }
        }

        /**
         * Uses concealsRider rather than protectsRider, so a rider that is concealed but not held
         * still takes no fall damage.
         */
        @Inject(method = "method_5747", at = @At("HEAD"), cancellable = true)
        private void melrevex$protectRiderFall(float fallDistance, float damageMultiplier,
                class_1282 damageSource, CallbackInfoReturnable<Boolean> cir) {
            class_1309 self = (class_1309) (Object) this;
            if (TransportBarrelEntity.concealsRider(self)) {
                cir.setReturnValue(false);
            }
        }
    }
}
