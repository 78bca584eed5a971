// Stand-in for Minecraft: EntityPose.
package net.minecraft;

public enum class_4050 {
    field_18076, field_18078, field_18079, field_18081, field_40118
}
