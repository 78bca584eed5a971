// Stand-in for Minecraft: HeldItemRenderer (draws the first-person hands and held items).
package net.minecraft;

public class class_759 {
    /** Draws the arms and held items of the first-person view; the arms and items themselves are not modelled here. */
    public void method_22976(float tickDelta, class_4587 matrices, class_4597.class_4598 vertexConsumers, class_746 player, int light) {
    }
}
