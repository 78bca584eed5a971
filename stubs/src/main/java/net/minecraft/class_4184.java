// Stand-in for Minecraft: Camera (follows the focused entity's eyes and rotation on update).
package net.minecraft;

public class class_4184 {
    private float yaw;
    private float pitch;
    private class_243 pos = class_243.field_1353;

    /**
     * Ignores thirdPerson and inverseView, which in vanilla pull the camera back from the entity
     * or turn it around.
     */
    public void method_19321(class_1922 area, class_1297 focusedEntity, boolean thirdPerson, boolean inverseView, float tickDelta) {
        this.pos = focusedEntity.method_30950(tickDelta).method_1031(0, focusedEntity.method_5751(), 0);
        method_19325(focusedEntity.method_36454(), focusedEntity.method_36455());
    }

    protected void method_19325(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public float method_19330() { return yaw; }

    public float method_19329() { return pitch; }

    public class_243 method_19326() { return pos; }
}
