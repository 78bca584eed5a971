// Stand-in for Minecraft: CreativeInventoryActionC2SPacket.
package net.minecraft;

public record class_2873(int slot, class_1799 stack) {
}
