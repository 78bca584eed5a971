// Stand-in for Minecraft: RenderTickCounter, the frame's timing handed to the HUD.
package net.minecraft;

@FunctionalInterface
public interface class_9779 {
    float method_60637(boolean ignoreFreeze);
}
