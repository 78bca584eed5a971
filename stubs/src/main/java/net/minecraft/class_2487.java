// Stand-in for Minecraft: NbtCompound (typed values in a map; nested compounds and lists allowed).
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class class_2487 {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public boolean method_10545(String key) { return values.containsKey(key); }

    public void method_10569(String key, int v) { values.put(key, v); }

    public void method_10548(String key, float v) { values.put(key, v); }

    public void method_10549(String key, double v) { values.put(key, v); }

    /**
     * Keeps a Boolean, so a stored true reads as 0 from the numeric getters here, where the game
     * stores a byte that reads as 1.
     */
    public void method_10556(String key, boolean v) { values.put(key, v); }

    public void method_10582(String key, String v) { values.put(key, v); }

    public void method_25927(String key, UUID v) { values.put(key, v); }

    public void method_10566(String key, class_2487 v) { values.put(key, v); }

    public int method_10550(String key) { return values.get(key) instanceof Number n ? n.intValue() : 0; }

    public float method_10583(String key) { return values.get(key) instanceof Number n ? n.floatValue() : 0f; }

    public double method_10574(String key) { return values.get(key) instanceof Number n ? n.doubleValue() : 0d; }

    public boolean method_10577(String key) { return values.get(key) instanceof Boolean b && b; }

    public String method_10558(String key) { return values.get(key) instanceof String s ? s : ""; }

    public boolean method_25928(String key) { return values.get(key) instanceof UUID; }

    public UUID method_25926(String key) { return (UUID) values.get(key); }

    public class_2487 method_10553() {
        class_2487 copy = new class_2487();
        values.forEach((k, v) -> copy.values.put(k, v instanceof class_2487 c ? c.method_10553() : v));
        return copy;
    }

    @Override public boolean equals(Object o) { return o instanceof class_2487 c && c.values.equals(values); }

    @Override public int hashCode() { return values.hashCode(); }

    @Override public String toString() { return values.toString(); }
}
