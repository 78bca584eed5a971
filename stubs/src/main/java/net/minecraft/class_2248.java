// Stand-in for Minecraft: Block (hardness and whether it is a solid full cube), with its one state.
package net.minecraft;

public class class_2248 {
    private final float hardness;
    private final boolean solid;
    private final class_2680 defaultState;

    public class_2248(float hardness, boolean solid) {
        this.hardness = hardness;
        this.solid = solid;
        this.defaultState = new class_2680(this);
    }

    public class_2680 method_9564() { return defaultState; }

    float hardness() { return hardness; }

    boolean solid() { return solid; }
}
