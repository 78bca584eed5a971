// Stand-in for Minecraft: TrackedDataHandler.
package net.minecraft;

public final class class_2941<T> {
    final String name;

    class_2941(String name) { this.name = name; }
}
