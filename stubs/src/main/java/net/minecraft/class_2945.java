// Stand-in for Minecraft: DataTracker, with ids per class hierarchy as the game assigns them.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2945 {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();
    private final Object[] values;

    private class_2945(Object[] values) { this.values = values; }

    /**
     * No id limit here; the game rejects ids above 254.
     */
    public static synchronized <T> class_2940<T> method_12791(Class<?> owner, class_2941<T> handler) {
        int id = nextId(owner);
        NEXT_ID.put(owner, id + 1);
        return new class_2940<>(id, handler);
    }

    private static int nextId(Class<?> owner) {
        Integer known = NEXT_ID.get(owner);
        if (known != null) return known;
        Class<?> parent = owner.getSuperclass();
        return parent == null || parent == Object.class ? 0 : nextId(parent);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_12789(class_2940<T> data) { return (T) values[data.id]; }

    public <T> void method_12778(class_2940<T> data, T value) { values[data.id] = value; }

    public static class class_9222 {
        private final Object[] values = new Object[256];
        private int max = -1;

        public class_9222(Object owner) {}

        public <T> class_9222 method_56912(class_2940<T> data, T value) {
            values[data.id] = value;
            max = Math.max(max, data.id);
            return this;
        }

        /**
         * Unset slots stay null here; the game's build throws.
         */
        public class_2945 method_56911() { return new class_2945(values.clone()); }
    }
}
