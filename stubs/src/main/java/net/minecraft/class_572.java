// Stand-in for Minecraft: BipedEntityModel (arms swing with the limbs as vanilla sets them).
package net.minecraft;

public class class_572<T extends class_1309> {
    public class_630 field_3398 = new class_630();
    public class_630 field_3401 = new class_630();
    public class_630 field_27433 = new class_630();

    /**
     * Sets only the head and the arm swing; vanilla also poses the legs and handles riding,
     * sneaking and attack swings.
     */
    public void method_17087(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
        field_3398.field_3675 = headYaw * 0.017453292F;
        field_3398.field_3654 = headPitch * 0.017453292F;
        field_3401.field_3654 = (float) Math.cos(limbAngle * 0.6662F + Math.PI) * 2.0F * limbDistance * 0.5F;
        field_27433.field_3654 = (float) Math.cos(limbAngle * 0.6662F) * 2.0F * limbDistance * 0.5F;
        field_3401.field_3675 = 0.0F;
        field_27433.field_3675 = 0.0F;
        field_3401.field_3674 = 0.0F;
        field_27433.field_3674 = 0.0F;
    }
}
