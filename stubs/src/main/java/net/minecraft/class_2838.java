// Stand-in for Minecraft: PickFromInventoryC2SPacket.
package net.minecraft;

public record class_2838(int slot) {
}
