// Stand-in for Minecraft: SpawnReason.
package net.minecraft;

public enum class_3730 {
    field_16459, field_16465, field_16462, field_16468
}
