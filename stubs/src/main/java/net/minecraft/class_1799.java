// Stand-in for Minecraft: ItemStack (item, count and components).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799((class_1935) null, 0);
    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1799(class_1935 item) { this(item, 1); }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.method_8389();
        this.count = count;
    }

    public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; }

    public boolean method_7960() { return item == null || item == class_1802.field_8162 || count <= 0; }

    public int method_7947() { return method_7960() ? 0 : count; }

    public void method_7939(int count) { if (this != field_8037) this.count = count; }

    public void method_7934(int amount) { method_7939(count - amount); }

    public boolean method_31574(class_1792 other) { return !method_7960() && item == other; }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        return copy;
    }

    /**
     * This and the next reader see only components set on this stack; unlike Minecraft, the item's
     * default components are not included.
     */
    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<? extends T> type) { return (T) components.get(type); }

    @SuppressWarnings("unchecked")
    public <T> T method_57825(class_9331<? extends T> type, T fallback) { return components.containsKey(type) ? (T) components.get(type) : fallback; }

    public <T> void method_57379(class_9331<? super T> type, T value) {
        if (value == null) components.remove(type);
        else components.put(type, value);
    }

    public int method_7919() { return method_57825(class_9334.field_49629, 0); }

    /** Wears the stack down; a worn-out stack breaks. */
    public void method_7970(int amount, class_1309 entity, class_1304 slot) {
        // Unlike Minecraft, Unbreaking and the unbreakable component are ignored, and breaking
        // runs no break callback or sound.
        int max = method_7960() ? 0 : item.method_7841();
        if (max <= 0 || (entity instanceof class_1657 p && p.method_31549().field_7477)) return;
        int damage = method_7919() + amount;
        if (damage >= max) method_7934(1);
        else method_57379(class_9334.field_49629, damage);
    }

    @Override public String toString() { return method_7947() + " " + method_7909(); }
}
