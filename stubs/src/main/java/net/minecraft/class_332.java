// Stand-in for Minecraft: DrawContext (records the fills drawn on the HUD).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    public record Fill(int x1, int y1, int x2, int y2, int argb) {}

    public final List<Fill> fills = new ArrayList<>();

    public void method_25294(int x1, int y1, int x2, int y2, int argb) { fills.add(new Fill(x1, y1, x2, y2, argb)); }

    /**
     * Fixed, not window-based.
     */
    public int method_51421() { return 854; }

    public int method_51443() { return 480; }
}
