// Stand-in for Minecraft: MobEntity (AI switch, spawn initialization).
package net.minecraft;

public abstract class class_1308 extends class_1309 {
    private boolean aiDisabled;

    protected class_1308(class_1299<? extends class_1308> type, class_1937 world) { super(type, world); }

    public boolean method_5987() { return aiDisabled; }

    public void method_5977(boolean aiDisabled) { this.aiDisabled = aiDisabled; }

    /**
     * Returns the data untouched; the game's mob also rolls left-handedness and a follow-range
     * bonus here.
     */
    public class_1315 method_5943(class_5425 world, class_1266 difficulty, class_3730 reason, class_1315 data) { return data; }

    @Override protected boolean movesItself() { return !aiDisabled; }
}
