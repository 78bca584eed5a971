// Stand-in for Minecraft: PlayerActionC2SPacket.
package net.minecraft;

public record class_2846(class_2847 action, class_2338 pos, class_2350 direction) {
    public class_2847 method_12363() { return action; }

    public enum class_2847 {
        field_12968, field_12971, field_12973, field_12970, field_12975, field_12974, field_12969
    }
}
