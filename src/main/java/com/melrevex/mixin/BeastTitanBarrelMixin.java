/*
 * Hooks the Beast Titan's rock grab, attack, rock-throw cancel and launch methods so that a
 * BarrelThrowSession can take the place of the rock throw. Each hook returns early when the level
 * is null or field_9236 is set. A grab starts a session once the original grab has begun a throw
 * sequence, or it recalls a session that already exists. An attack in throw phase 2 fires the
 * throw early. At launch time the session fires a barrel projectile instead of rocks or the
 * grabbed-entity launch. Every hook reads session state through BarrelThrowSession, keyed by the
 * titan instance.
 */
package com.melrevex.mixin;

import com.melrevex.BarrelThrowSession;
import com.melrevex.compat.BarrelBeastBridge;
import com.melrevex.compat.BeastPlayerThrowBridge;
import com.melrevex.config.MelreVexConfig;
import com.melrevex.entity.TransportBarrelEntity;

import daot.BeastTitanEntity;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2561;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Wires the transport barrel into the Beast Titan's big-rock throw.
 */
@Mixin(value = BeastTitanEntity.class, remap = false)
public abstract class BeastTitanBarrelMixin {

    /**
     * Runs before the original grab. A second grab while a session is active acts as a recall: it
     * releases the session, stops any rock sequence and shows an action-bar message to a
     * controlling player. It then cancels, so no new grab begins.
     */
    @Inject(method = "triggerBigRockGrab", at = @At("HEAD"), cancellable = true, remap = false)
    private void melrevex$dropBarrageOnRetrigger(CallbackInfo ci) {
        BeastTitanEntity self = (BeastTitanEntity) (Object) this;
        class_1937 level = self.method_37908();
        if (level == null || level.field_9236) {
            return;
        }
        if (!BarrelThrowSession.isActive(self)) {
            return;
        }
        // The session is released first. cancelRockThrow is then called, and its own hook below
        // releases again only if isActive still reports true.
        BarrelThrowSession.cancelAndRelease(self);
        if (self.isInRockThrowSequence()) {
            self.cancelRockThrow();
        }
        if (self.method_5642() instanceof class_1657 player) {
            player.method_7353(class_2561.method_43471("message.melrevex.barrels_returned"), true);
        }
        ci.cancel();
    }

    /**
     * Runs after the original grab and acts only if that grab entered a rock-throw sequence and no
     * session exists yet. It tries a barrel session first, and falls back to attaching a nearby
     * player only when that fails and the config allows it.
     */
    @Inject(method = "triggerBigRockGrab", at = @At("RETURN"), remap = false)
    private void melrevex$afterBigRockGrab(CallbackInfo ci) {
        BeastTitanEntity self = (BeastTitanEntity) (Object) this;
        class_1937 level = self.method_37908();
        if (level == null || level.field_9236) {
            return;
        }
        if (!self.isInRockThrowSequence()) {
            return;
        }
        if (BarrelThrowSession.isActive(self)) {
            return;
        }
        if (BarrelBeastBridge.tryStartBarrelSession(self)) {
            return;
        }
        if (MelreVexConfig.get().allowPlayerThrowFallback) {
            BeastPlayerThrowBridge.tryAttachNearbyPlayer(self);
        }
    }

    /**
     * In phase 2, an attack releases the held barrel or grabbed player at once through
     * triggerThrow, and the normal attack is skipped. Other phases and other grabbed entities
     * leave the attack untouched.
     */
    @Inject(method = "triggerAttack", at = @At("HEAD"), cancellable = true, remap = false)
    private void melrevex$attackReleasesThrow(CallbackInfo ci) {
        BeastTitanEntity self = (BeastTitanEntity) (Object) this;
        class_1937 level = self.method_37908();
        if (level == null || level.field_9236 || self.getRockThrowPhase() != 2) {
            return;
        }
        if (BarrelThrowSession.isActive(self)) {
            self.triggerThrow();
            ci.cancel();
            return;
        }
        // An id with no matching entity yields null, which fails the instanceof test and lets the
        // normal attack run.
        class_1297 grabbed = level.method_8469(self.getGrabbedEntityId());
        if (grabbed instanceof class_1657) {
            self.triggerThrow();
            ci.cancel();
        }
    }

    @Inject(method = "cancelRockThrow", at = @At("HEAD"), remap = false)
    private void melrevex$cancelBarrelSession(CallbackInfo ci) {
        BeastTitanEntity self = (BeastTitanEntity) (Object) this;
        class_1937 level = self.method_37908();
        if (level == null || level.field_9236) {
            return;
        }
        if (BarrelThrowSession.isActive(self)) {
            BarrelThrowSession.cancelAndRelease(self);
        }
    }

    /**
     * Rocks are skipped only when launchBarrelProjectile reports true; otherwise the original rock
     * spawn goes ahead.
     */
    @Inject(method = "spawnRockProjectiles", at = @At("HEAD"), cancellable = true, remap = false)
    private void melrevex$barrelInsteadOfRocks(CallbackInfo ci) {
        BeastTitanEntity self = (BeastTitanEntity) (Object) this;
        class_1937 level = self.method_37908();
        if (level == null || level.field_9236) {
            return;
        }
        if (BarrelThrowSession.launchBarrelProjectile(self)) {
            ci.cancel();
        }
    }

    @Inject(method = "launchGrabbedEntity", at = @At("HEAD"), cancellable = true, remap = false)
    private void melrevex$customBarrelLaunch(CallbackInfo ci) {
        BeastTitanEntity self = (BeastTitanEntity) (Object) this;
        class_1937 level = self.method_37908();
        if (level == null || level.field_9236) {
            return;
        }
        class_1297 grabbed = level.method_8469(self.getGrabbedEntityId());
        // Acts only for a grabbed transport barrel or an active session. A grabbed player or mob
        // without a session launches the normal way.
        if (!(grabbed instanceof TransportBarrelEntity) && !BarrelThrowSession.isActive(self)) {
            return;
        }
        if (BarrelThrowSession.launchBarrelProjectile(self)) {
            // The grabbed id is reset to -1 only when no session remains after this launch, so a
            // session that is still active keeps its id.
            if (!BarrelThrowSession.isActive(self)) {
                self.setGrabbedEntityId(-1);
            }
            ci.cancel();
        }
    }
}
