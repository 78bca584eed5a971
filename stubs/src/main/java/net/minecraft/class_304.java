// Stand-in for Minecraft: KeyBinding (counts presses until they are consumed).
package net.minecraft;

public class class_304 {
    private final String name;
    private int timesPressed;

    public class_304(String name) { this.name = name; }

    public void press() { timesPressed++; }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    @Override public String toString() { return name; }
}
