// Stand-in for Minecraft: GameRules (registered rule keys with their types; one value set per server).
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

public class class_1928 {
    private static final Map<class_4313<?>, class_4314<?>> RULE_TYPES = new LinkedHashMap<>();
    private final Map<class_4313<?>, class_4315<?>> rules = new LinkedHashMap<>();

    public static <T extends class_4315<T>> class_4313<T> method_8359(String name, class_5198 category, class_4314<T> type) {
        class_4313<T> key = new class_4313<>(name, category);
        if (RULE_TYPES.putIfAbsent(key, type) != null) throw new IllegalStateException("Duplicate game rule registration for " + name);
        return key;
    }

    public static Map<class_4313<?>, class_4314<?>> ruleTypes() { return RULE_TYPES; }

    @SuppressWarnings("unchecked")
    public <T extends class_4315<T>> T method_20746(class_4313<T> key) {
        // Creates each rule's value on first read, unlike Minecraft, which builds every registered
        // rule when the rules object is made.
        return (T) rules.computeIfAbsent(key, k -> RULE_TYPES.get(k).create());
    }

    public boolean method_8355(class_4313<class_4310> key) { return method_20746(key).method_20753(); }

    public static final class class_4313<T extends class_4315<T>> {
        private final String name;
        private final class_5198 category;

        class_4313(String name, class_5198 category) {
            this.name = name;
            this.category = category;
        }

        public String method_20771() { return name; }

        public class_5198 method_27334() { return category; }

        @Override public String toString() { return name; }
    }

    public static class class_4314<T extends class_4315<T>> {
        private final Supplier<T> factory;

        public class_4314(Supplier<T> factory) { this.factory = factory; }

        public T create() { return factory.get(); }
    }

    public abstract static class class_4315<T extends class_4315<T>> {
    }

    public static class class_4310 extends class_4315<class_4310> {
        private boolean value;

        public class_4310(boolean value) { this.value = value; }

        public boolean method_20753() { return value; }

        /**
         * Only stores the value, unlike Minecraft, where setting a rule also runs its change
         * callback.
         */
        public void method_20758(boolean value, net.minecraft.server.MinecraftServer server) { this.value = value; }
    }

    public enum class_5198 {
        field_24093, field_24094, field_24095, field_24096, field_24097, field_24098, field_24099, field_24100
    }
}
