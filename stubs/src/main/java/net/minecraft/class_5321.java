// Stand-in for Minecraft: RegistryKey.
package net.minecraft;

public final class class_5321<T> {
    private final class_2960 value;

    private class_5321(class_2960 value) { this.value = value; }

    /**
     * The registry id is dropped, so keys from different registries with the same value are equal
     * here.
     */
    public static <T> class_5321<T> method_29179(class_2960 registry, class_2960 value) { return new class_5321<>(value); }

    @Override public boolean equals(Object o) { return o instanceof class_5321<?> k && k.value.equals(value); }

    @Override public int hashCode() { return value.hashCode(); }

    @Override public String toString() { return "ResourceKey[" + value + "]"; }
}
