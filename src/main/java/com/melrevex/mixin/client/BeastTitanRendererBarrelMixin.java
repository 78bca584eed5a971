/*
 * Hides the beast titan's rock bones while it throws a barrel instead of a rock. Before each
 * render, it decides whether to hide them and sets every listed bone's hidden flag. After the
 * render it clears the flags, so bones on the renderer's shared model do not stay hidden for the
 * next titan drawn. A per-titan UUID set keeps rocks hidden for the rest of a barrel throw once a
 * barrel has been seen in it.
 */
package com.melrevex.mixin.client;

import com.melrevex.entity.TransportBarrelEntity;

import daot.BeastTitanEntity;
import daot.BeastTitanRenderer;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_238;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.cache.object.GeoBone;

@SuppressWarnings("unused")
@Mixin(value = BeastTitanRenderer.class, remap = false)
public abstract class BeastTitanRendererBarrelMixin {

    /**
     * Bone names are looked up on every call, and a name the model lacks is skipped.
     */
    @Unique
    private static final String[] MELREVEX$ROCK_BONES = {
        "rock", "rocklower", "rocktop",
        "rock1", "rock2", "rock3", "rock4", "rock5", "rock6", "rock7", "rock8"
    };

    /**
     * Latch of titans whose current throw involved a barrel. It persists across frames until the
     * throw phase leaves 1 to 3.
     */
    @Unique
    private static final Set<UUID> MELREVEX$BARREL_THROW = ConcurrentHashMap.newKeySet();

    @Inject(method = "render", at = @At("HEAD"), remap = false)
    private void melrevex$hideRocksForBarrelFrame(
        BeastTitanEntity entity,
        float entityYaw,
        float partialTick,
        class_4587 poseStack,
        class_4597 bufferSource,
        int packedLight,
        CallbackInfo ci
    ) {
        melrevex$setRockBonesHidden((BeastTitanRenderer) (Object) this, melrevex$shouldHideRocks(entity));
    }

    @Inject(method = "render", at = @At("RETURN"), remap = false)
    private void melrevex$restoreRockBones(
        BeastTitanEntity entity,
        float entityYaw,
        float partialTick,
        class_4587 poseStack,
        class_4597 bufferSource,
        int packedLight,
        CallbackInfo ci
    ) {
        melrevex$setRockBonesHidden((BeastTitanRenderer) (Object) this, false);
    }

    @Unique
    private static boolean melrevex$shouldHideRocks(BeastTitanEntity entity) {
        UUID id = entity.method_5667();
        int phase = entity.getRockThrowPhase();
        // A phase outside 1 to 3 means no throw is in progress. Removing the id here resets the
        // latch for the next throw.
        if (phase < 1 || phase > 3) {
            MELREVEX$BARREL_THROW.remove(id);
            return false;
        }
        // Example: at phase 2 with a grabbed barrel the id is added and rocks hide. At phase 3,
        // after release, the check fails but contains() still returns true. At phase 0 the id is
        // removed and rocks show.
        if (melrevex$isBarrelGrabOrHold(entity)) {
            MELREVEX$BARREL_THROW.add(id);
        }
        return MELREVEX$BARREL_THROW.contains(id);
    }

    @Unique
    private static boolean melrevex$isBarrelGrabOrHold(BeastTitanEntity entity) {
        // First case: the entity whose id the titan reports as grabbed is a barrel.
        class_1297 grabbed = entity.method_37908().method_8469(entity.getGrabbedEntityId());
        if (grabbed instanceof TransportBarrelEntity) {
            return true;
        }
        // Second case: a held barrel within 96 blocks of the titan's box whose holder UUID matches
        // this titan. An empty holder counts as no match.
        class_238 box = entity.method_5829().method_1014(96.0D);
        List<TransportBarrelEntity> held = entity.method_37908().method_8390(TransportBarrelEntity.class, box, TransportBarrelEntity::isHeld);
        for (TransportBarrelEntity barrel : held) {
            if (barrel.getHolderUuid().map(id -> id.equals(entity.method_5667())).orElse(false)) {
                return true;
            }
        }
        return false;
    }

    @Unique
    private static void melrevex$setRockBonesHidden(BeastTitanRenderer renderer, boolean hidden) {
        // Each listed bone gets the same flag, so the head and return hooks switch all of them
        // together.
        for (String name : MELREVEX$ROCK_BONES) {
            GeoBone bone = renderer.getGeoModel().getAnimationProcessor().getBone(name);
            if (bone != null) {
                bone.setHidden(hidden);
            }
        }
    }
}
