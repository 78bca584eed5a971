// Stand-in for Minecraft: ButtonClickC2SPacket.
package net.minecraft;

public record class_2811(int syncId, int buttonId) {
}
