// Stand-in for Minecraft: ChunkTicketType.
package net.minecraft;

import java.util.Comparator;

public final class class_3230<T> {
    private final String name;

    private class_3230(String name) { this.name = name; }

    /**
     * Ignores the comparator and the expiry ticks, keeping only the name.
     */
    public static <T> class_3230<T> method_20628(String name, Comparator<T> argumentComparator, int expiryTicks) { return new class_3230<>(name); }

    @Override public String toString() { return name; }
}
