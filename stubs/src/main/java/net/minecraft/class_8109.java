// Stand-in for Minecraft: DamageSources.
package net.minecraft;

import java.util.Set;

public class class_8109 {
    public class_1282 method_48802(class_1657 attacker) { return new class_1282("player", Set.of(), attacker, attacker); }

    public class_1282 method_48830() { return new class_1282("generic", Set.of(), null, null); }

    public class_1282 fall() { return new class_1282("fall", Set.of(class_8103.field_42250), null, null); }

    public class_1282 method_48807(class_1297 source, class_1297 attacker) { return new class_1282("explosion", Set.of(class_8103.field_42249), source, attacker); }

    public class_1282 method_48829() { return new class_1282("out_of_world", Set.of(class_8103.field_42242), null, null); }
}
