// Stand-in for Minecraft: ClickSlotC2SPacket.
package net.minecraft;

public record class_2813(int slot, int button) {
}
