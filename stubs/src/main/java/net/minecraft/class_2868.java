// Stand-in for Minecraft: UpdateSelectedSlotC2SPacket.
package net.minecraft;

public record class_2868(int slot) {
}
