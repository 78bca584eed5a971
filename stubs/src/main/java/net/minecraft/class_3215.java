// Stand-in for Minecraft: ServerChunkManager, recording chunk tickets (and loading the ticketed chunk).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3215 {
    /** A ticket as it was added: type, chunk and radius. */
    public record Ticket(String type, class_1923 pos, int radius) {}

    private final class_3218 world;
    private final List<Ticket> tickets = new ArrayList<>();

    class_3215(class_3218 world) { this.world = world; }

    /**
     * The argument is dropped here, unlike Minecraft.
     */
    public <T> void method_17297(class_3230<T> type, class_1923 pos, int radius, T argument) {
        tickets.add(new Ticket(type.toString(), pos, radius));
        world.method_8497(pos.field_9181, pos.field_9180);
    }

    public List<Ticket> tickets() { return tickets; }
}
