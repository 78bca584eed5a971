/*
 * Draws barrel entities with the OBJ mesh for their kind, loading all five meshes once when the
 * renderer is built. The world pass rotates and scales each barrel, moves a carried one onto its
 * holder's hold point, and tumbles a flying one, adding a pulsing glow when it is explosive. While
 * the local player carries a barrel in first person, both the world pass and the visibility test
 * skip it, and drawLocalFirstPersonCarry draws it through renderFirstPersonCarried instead.
 * method_3931 reports a per-kind texture separately from the textures the meshes take from their
 * MTL files.
 */
package com.melrevex.client;

import com.melrevex.BarrelPlayerCarry;
import com.melrevex.entity.TransportBarrelEntity;

import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4604;
import net.minecraft.class_5617;
import net.minecraft.class_746;
import net.minecraft.class_7833;
import net.minecraft.class_897;

/**
 * Renders barrels using OBJ models.
 * Each barrel variant loads its own geometry and texture from assets/melrevex/models/entity/.
 */
public class TransportBarrelRenderer extends class_897<TransportBarrelEntity> {
    private static final class_2960 FALLBACK_TEXTURE =
            class_2960.method_60655("melrevex", "textures/entity/barrel.png");

    private static final float VISUAL_SCALE = 1.05f;

    private static final float CARRIED_SCALE = 0.62f;

    private final ObjBarrelModel transportModel;
    private final ObjBarrelModel explosiveModel;
    private final ObjBarrelModel gasModel;
    private final ObjBarrelModel smokeModel;
    private final ObjBarrelModel clusterModel;

    /**
     * A missing mesh file gives an empty model that silently draws nothing for that kind.
     */
    public TransportBarrelRenderer(class_5617.class_5618 context) {
        super(context);
        this.field_4673 = 0.5f;
        this.transportModel = ObjBarrelModel.load("barrel");
        this.explosiveModel = ObjBarrelModel.load("explosive_barrel");
        this.gasModel = ObjBarrelModel.load("gas_barrel");
        this.smokeModel = ObjBarrelModel.load("smoke_barrel");
        this.clusterModel = ObjBarrelModel.load("cluster_barrel");
    }

    private ObjBarrelModel modelFor(TransportBarrelEntity entity) {
        return switch (entity.getBarrelKind()) {
            case TransportBarrelEntity.KIND_EXPLOSIVE -> explosiveModel;
            case TransportBarrelEntity.KIND_GAS -> gasModel;
            case TransportBarrelEntity.KIND_SMOKE -> smokeModel;
            case TransportBarrelEntity.KIND_CLUSTER -> clusterModel;
            // Unrecognized kinds use the plain transport barrel mesh.
            default -> transportModel;
        };
    }

    @Override
    public void method_3936(TransportBarrelEntity entity,
                       float yaw,
                       float tickDelta,
                       class_4587 matrices,
                       class_4597 vertexConsumers,
                       int light) {
        // The view-space pass in drawLocalFirstPersonCarry draws this barrel instead, so drawing
        // it here too would show it twice.
        if (isLocalFirstPersonCarry(entity)) {
            return;
        }
        boolean carried = entity.isPlayerCarried();
        // One renderer instance serves every barrel, so field_4673 is set again on each call
        // rather than once.
        this.field_4673 = carried ? 0.35f : 0.5f;

        matrices.method_22903();
        float chestYaw = yaw;
        if (carried) {
            UUID holderId = entity.getHolderUuid().orElse(null);
            // If no holder UUID is stored or no matching player is found, the barrel stays at its
            // own interpolated position with the given yaw.
            class_1657 holder = holderId == null ? null : entity.method_37908().method_18470(holderId);
            if (holder != null) {
                class_243 interpolated = entity.method_30950(tickDelta);
                class_243 glued = BarrelPlayerCarry.holdPosition(holder, tickDelta);
                // Translating by the gap between the hold point and the entity's interpolated
                // position places the mesh at the hold point for this frame.
                class_243 delta = glued.method_1020(interpolated);
                matrices.method_22904(delta.field_1352, delta.field_1351, delta.field_1350);
                chestYaw = BarrelPlayerCarry.holdYaw(holder, tickDelta);
            }
        }
        matrices.method_22907(class_7833.field_40716.rotationDegrees(-chestYaw));
        // The scale is applied after the yaw rotation but before the tumble, so the pivot offset
        // is in scaled units: 0.72 × 1.05 ≈ 0.76.
        float scale = carried ? CARRIED_SCALE : VISUAL_SCALE;
        matrices.method_22905(scale, scale, scale);
        if (!carried && entity.isFlying()) {
            // 14 degrees per tick; after 10 ticks the barrel has turned 140 degrees. Shifting up,
            // rotating and shifting back makes it tumble about a point above its base rather than
            // its bottom.
            float spin = (entity.field_6012 + tickDelta) * 14.0f;
            float pivotY = 0.72f;
            matrices.method_22904(0.0, pivotY, 0.0);
            matrices.method_22907(class_7833.field_40714.rotationDegrees(spin));
            matrices.method_22904(0.0, -pivotY, 0.0);
        }
        ObjBarrelModel model = modelFor(entity);
        model.render(matrices, vertexConsumers, light);
        if (entity.isExplosive() && entity.isFlying()) {
            // Alpha swings between 0.10 and 0.60 with a period of about 14 ticks (2π / 0.45), so
            // renderGlow's 0.01 cut-off never skips it.
            float pulse = 0.35f + 0.25f * (float) Math.sin((entity.field_6012 + tickDelta) * 0.45f);
            model.renderGlow(matrices, vertexConsumers, 1.0f, 0.45f, 0.1f, pulse);
        }
        // The stack is restored before the base call, so base-class rendering is unaffected by the
        // barrel transforms.
        matrices.method_22909();

        super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    /** Carried barrel seen from the holder's first-person view. */
    public void renderFirstPersonCarried(
            TransportBarrelEntity entity,
            class_4587 matrices,
            class_4597 consumers,
            int light,
            float tickDelta
    ) {
        // Transforms apply to the mesh from the last call upward. It is shifted down by half its
        // height, scaled to one unit tall, tilted 8 degrees, then moved down 0.5 and back 1 before
        // the 2.5 scale. For a gas barrel, normalize is 1 / 1.502 ≈ 0.666.
        float height = meshHeight(entity);
        matrices.method_22903();
        float scale = 2.5f;
        matrices.method_22905(scale, scale, scale);
        matrices.method_22904(0.0, -0.5, -1.0);
        matrices.method_22907(class_7833.field_40714.rotationDegrees(8.0f));
        float normalize = 1.0f / height;
        matrices.method_22905(normalize, normalize, normalize);
        matrices.method_22904(0.0, -height / 2.0f, 0.0);
        modelFor(entity).render(matrices, consumers, light);
        matrices.method_22909();
    }

    /**
     * These heights scale each mesh to one unit in first person, so a mesh whose real height
     * differs will appear larger or smaller.
     */
    private static float meshHeight(TransportBarrelEntity entity) {
        return switch (entity.getBarrelKind()) {
            case TransportBarrelEntity.KIND_EXPLOSIVE, TransportBarrelEntity.KIND_SMOKE, TransportBarrelEntity.KIND_CLUSTER -> 1.575f;
            case TransportBarrelEntity.KIND_GAS -> 1.502f;
            default -> 1.45f;
        };
    }

    /** Draw carried barrel in local first person. */
    public static void drawLocalFirstPersonCarry(class_4587 matrices, class_4597 consumers, float tickDelta) {
        // Each early return leaves nothing drawn: not first person, no player, not carrying,
        // barrel not found, or a different renderer registered.
        class_310 client = class_310.method_1551();
        if (client == null || !client.field_1690.method_31044().method_31034()) {
            return;
        }
        class_746 player = client.field_1724;
        if (player == null || !BarrelPlayerCarry.isCarrying(player)) {
            return;
        }
        TransportBarrelEntity barrel = BarrelPlayerCarry.findCarried(player);
        if (barrel == null) {
            return;
        }
        class_897<?> renderer = client.method_1561().method_3953(barrel);
        if (!(renderer instanceof TransportBarrelRenderer barrelRenderer)) {
            return;
        }
        // Light is sampled at the player, since the barrel is drawn in view space rather than at a
        // world position.
        int light = client.method_1561().method_23839(player, tickDelta);
        barrelRenderer.renderFirstPersonCarried(barrel, matrices, consumers, light, tickDelta);
    }

    @Override
    public boolean method_3933(TransportBarrelEntity entity, class_4604 frustum, double x, double y, double z) {
        // A first-person carried barrel is reported as not visible, consistent with the early
        // return in method_3936.
        if (isLocalFirstPersonCarry(entity)) {
            return false;
        }
        return super.method_3933(entity, frustum, x, y, z);
    }

    private static boolean isLocalFirstPersonCarry(TransportBarrelEntity entity) {
        class_310 client = class_310.method_1551();
        // The cheap flag is checked first. Each later condition runs only when the earlier ones
        // hold.
        return entity.isPlayerCarried()
                && client.field_1724 != null
                && entity.isCarriedBy(client.field_1724)
                && client.field_1690.method_31044().method_31034();
    }

    /**
     * Only this per-kind texture is reported to the base class. The mesh draws with the textures
     * named in its MTL.
     */
    @Override
    public class_2960 method_3931(TransportBarrelEntity entity) {
        return switch (entity.getBarrelKind()) {
            case TransportBarrelEntity.KIND_EXPLOSIVE -> class_2960.method_60655("melrevex", "textures/entity/explosive_barrel.png");
            case TransportBarrelEntity.KIND_GAS -> class_2960.method_60655("melrevex", "textures/entity/gas_barrel.png");
            case TransportBarrelEntity.KIND_SMOKE -> class_2960.method_60655("melrevex", "textures/entity/smoke_barrel.png");
            case TransportBarrelEntity.KIND_CLUSTER -> class_2960.method_60655("melrevex", "textures/entity/cluster_barrel.png");
            default -> FALLBACK_TEXTURE;
        };
    }
}
