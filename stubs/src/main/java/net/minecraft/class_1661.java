// Stand-in for Minecraft: PlayerInventory (36 main slots, armor 36-39, offhand 40, selected hotbar slot).
package net.minecraft;

import java.util.Arrays;

public class class_1661 {
    public final class_1657 field_7546;
    public int field_7545;
    private final class_1799[] slots = new class_1799[41];

    public class_1661(class_1657 player) {
        this.field_7546 = player;
        Arrays.fill(slots, class_1799.field_8037);
    }

    public int method_5439() { return slots.length; }

    public class_1799 method_5438(int slot) { return slot >= 0 && slot < slots.length ? slots[slot] : class_1799.field_8037; }

    public void method_5447(int slot, class_1799 stack) { slots[slot] = stack == null ? class_1799.field_8037 : stack; }

    public class_1799 method_7391() { return slots[field_7545]; }

    public int method_7376() {
        for (int i = 0; i < 36; i++) if (slots[i].method_7960()) return i;
        return -1;
    }

    /**
     * Unlike Minecraft, never merges into an existing stack; only the first empty main slot is
     * used.
     */
    public boolean method_7394(class_1799 stack) {
        int slot = method_7376();
        if (slot < 0) return false;
        slots[slot] = stack;
        return true;
    }

    public void method_7373(double scrollAmount) {
        int dir = (int) Math.signum(scrollAmount);
        field_7545 = Math.floorMod(field_7545 - dir, 9);
    }

    public void method_7365(int slot) {
        class_1799 held = slots[field_7545];
        slots[field_7545] = slots[slot];
        slots[slot] = held;
    }

    public class_1799 method_37417(boolean entireStack) {
        class_1799 stack = slots[field_7545];
        if (stack.method_7960()) return class_1799.field_8037;
        int amount = entireStack ? stack.method_7947() : 1;
        class_1799 removed = stack.method_7972();
        removed.method_7939(amount);
        stack.method_7934(amount);
        if (stack.method_7960()) slots[field_7545] = class_1799.field_8037;
        return removed;
    }

    /**
     * Unlike Minecraft, matches by item alone, ignoring components, and with no match always fills
     * the selected slot.
     */
    public void method_7374(class_1799 stack) {
        int found = -1;
        for (int i = 0; i < 36; i++) if (!slots[i].method_7960() && slots[i].method_7909() == stack.method_7909()) { found = i; break; }
        if (found >= 0 && found < 9) {
            field_7545 = found;
        } else if (found >= 9) {
            method_7365(found);
        } else {
            if (!slots[field_7545].method_7960()) {
                int empty = method_7376();
                if (empty >= 0) slots[empty] = slots[field_7545];
            }
            slots[field_7545] = stack;
        }
    }
}
