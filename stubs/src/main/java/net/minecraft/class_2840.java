// Stand-in for Minecraft: CraftRequestC2SPacket.
package net.minecraft;

public record class_2840(int syncId, class_2960 recipe, boolean craftAll) {
}
