// Stand-in for Minecraft: DamageSource (a named type with tags, a source and an attacker).
package net.minecraft;

import java.util.Set;

public class class_1282 {
    private final String name;
    private final Set<class_6862<class_1282>> tags;
    private final class_1297 source;
    private final class_1297 attacker;

    /**
     * Takes the name and tag set directly; the game's damage source gets them from a registered
     * damage type.
     */
    public class_1282(String name, Set<class_6862<class_1282>> tags, class_1297 source, class_1297 attacker) {
        this.name = name;
        this.tags = tags;
        this.source = source;
        this.attacker = attacker;
    }

    public boolean method_48789(class_6862<class_1282> tag) { return tags.contains(tag); }

    public class_1297 method_5529() { return attacker; }

    public class_1297 method_5526() { return source; }

    public String method_5525() { return name; }

    public boolean bypassesInvulnerability() { return tags.contains(class_8103.field_42242); }

    @Override public String toString() { return "DamageSource(" + name + ")"; }
}
