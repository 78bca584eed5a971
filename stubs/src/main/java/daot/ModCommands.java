// Stand-in for Danny's Attack on Titan: its commands' list of DAOT game rules.
package daot;

import java.util.LinkedHashMap;

import net.minecraft.class_1928;

/**
 * DAOT lists its own game rules here (name -> key) for its settings command. This stand-in keeps
 * no game rule of its own (the injection switch is a plain flag, {@link DannysAot#setCanInjectOtherPlayers}),
 * so each call returns a fresh, empty map that callers may add to.
 */
public final class ModCommands {
    private ModCommands() {}

    public static LinkedHashMap<String, class_1928.class_4313<class_1928.class_4310>> getModGamerules() {
        return new LinkedHashMap<>();
    }
}
