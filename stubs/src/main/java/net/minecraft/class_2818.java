// Stand-in for Minecraft: WorldChunk.
package net.minecraft;

public record class_2818(class_1923 pos) {
}
