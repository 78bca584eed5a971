// Stand-in for Minecraft: ScreenHandler (an open screen: records the clicks, buttons, craft requests and resyncs it receives).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1703 {
    public final List<String> received = new ArrayList<>();
    public int syncs;

    public void method_7593(int slot, int button, class_1657 player) { received.add("click " + slot + " " + button); }

    /**
     * Returns true, where Minecraft's base ScreenHandler returns false.
     */
    public boolean method_7604(class_1657 player, int id) {
        received.add("button " + id);
        return true;
    }

    public void craftRequest(class_2960 recipe) { received.add("craft " + recipe); }

    public void method_34252() { syncs++; }
}
