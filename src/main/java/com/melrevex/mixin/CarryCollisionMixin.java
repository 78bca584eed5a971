/*
 * Patches base entity checks so that barrel carry rules override the usual results. Pairs marked
 * by BarrelPlayerCarry.ignoresCollision neither collide nor push each other. A rider that
 * TransportBarrelEntity.concealsRider reports cannot be hit, attacked or struck by projectiles. A
 * rider that protectsRider reports is made non-collidable and invulnerable. Every hook runs at
 * HEAD and overrides only when its predicate is true; otherwise the original method runs
 * unchanged.
 */
package com.melrevex.mixin;

import com.melrevex.BarrelPlayerCarry;
import com.melrevex.entity.TransportBarrelEntity;

import net.minecraft.class_1282;
import net.minecraft.class_1297;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Skips collision and pushing between entities that the barrel carry says
 * should ignore each other, and hides or protects barrel riders.
 */
@Mixin(class_1297.class)
public abstract class CarryCollisionMixin {

    /**
     * Returning false means the pair never collides. The push hook below uses the same
     * ignoresCollision test, so collision and pushing agree for a given pair.
     */
    @Inject(method = "method_30949", at = @At("HEAD"), cancellable = true)
    private void melrevex$ignoreCarryCollision(class_1297 other,
            CallbackInfoReturnable<Boolean> cir) {
        class_1297 self = (class_1297) (Object) this;
        if (BarrelPlayerCarry.ignoresCollision(self, other)) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "method_5697", at = @At("HEAD"), cancellable = true)
    private void melrevex$ignoreCarryPush(class_1297 other, CallbackInfo ci) {
        class_1297 self = (class_1297) (Object) this;
        // Cancelling skips the whole push for this argument order. Whether the swapped order is
        // also skipped depends on ignoresCollision giving the same answer for swapped arguments.
        if (BarrelPlayerCarry.ignoresCollision(self, other)) {
            ci.cancel();
        }
    }

    /** A concealed rider cannot be hit. */
    @Inject(method = "method_5863", at = @At("HEAD"), cancellable = true)
    private void melrevex$concealRiderCanHit(CallbackInfoReturnable<Boolean> cir) {
        class_1297 self = (class_1297) (Object) this;
        if (TransportBarrelEntity.concealsRider(self)) {
            cir.setReturnValue(false);
        }
    }

    /** A concealed rider is not attackable. */
    @Inject(method = "method_5732", at = @At("HEAD"), cancellable = true)
    private void melrevex$concealRiderAttackable(CallbackInfoReturnable<Boolean> cir) {
        class_1297 self = (class_1297) (Object) this;
        if (TransportBarrelEntity.concealsRider(self)) {
            cir.setReturnValue(false);
        }
    }

    /** Blocks projectile hits against a concealed rider. */
    @Inject(method = "method_49108", at = @At("HEAD"), cancellable = true)
    private void melrevex$concealRiderProjectile(CallbackInfoReturnable<Boolean> cir) {
        class_1297 self = (class_1297) (Object) this;
        if (TransportBarrelEntity.concealsRider(self)) {
            cir.setReturnValue(false);
        }
    }

    /**
     * Held riders are tested with protectsRider, not concealsRider, so this rule and the
     * concealment rules above can apply independently of each other.
     */
    @Inject(method = "method_30948", at = @At("HEAD"), cancellable = true)
    private void melrevex$protectHeldRiderCollidable(CallbackInfoReturnable<Boolean> cir) {
        class_1297 self = (class_1297) (Object) this;
        if (TransportBarrelEntity.protectsRider(self)) {
            cir.setReturnValue(false);
        }
    }

    /**
     * Returns true for every damage source, since the source is never inspected.
     */
    @Inject(method = "method_5679", at = @At("HEAD"), cancellable = true)
    private void melrevex$protectHeldRiderInvuln(
            class_1282 source,
            CallbackInfoReturnable<Boolean> cir) {
        class_1297 self = (class_1297) (Object) this;
        if (TransportBarrelEntity.protectsRider(self)) {
            cir.setReturnValue(true);
        }
    }
}
