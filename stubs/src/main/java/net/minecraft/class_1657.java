// Stand-in for Minecraft: PlayerEntity (inventory, abilities, screens, messages, sneak-dismount).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class class_1657 extends class_1309 {
    /** A message as the player saw it: in chat, or over the hotbar. */
    public record Message(class_2561 text, boolean overlay) {}

    private final class_1661 inventory = new class_1661(this);
    private final class_1656 abilities = new class_1656();
    public final class_1703 field_7498 = new class_1703();
    public class_1703 field_7512 = field_7498;
    private final String name;
    public final List<Message> messages = new ArrayList<>();
    private boolean spectator;

    protected class_1657(class_1937 world, UUID uuid, String name) {
        super(class_1299.field_6097, world);
        method_5826(uuid);
        this.name = name;
    }

    @Override public class_2561 method_5477() { return class_2561.method_43470(name); }

    @Override public float method_5751() { return method_5715() ? 1.27F : 1.62F; }

    public double blockInteractionRange() { return 4.5; }

    /** Reach for entities: 3 blocks, 5 in creative. */
    public double entityInteractionRange() { return method_7337() ? 5.0 : 3.0; }

    public class_1661 method_31548() { return inventory; }

    public class_1656 method_31549() { return abilities; }

    public boolean method_7325() { return spectator; }

    public void setSpectator(boolean spectator) { this.spectator = spectator; }

    public boolean method_7337() { return abilities.field_7477; }

    public void method_7353(class_2561 message, boolean overlay) { messages.add(new Message(message, overlay)); }

    @Override public class_1799 method_5998(class_1268 hand) { return hand == class_1268.field_5808 ? inventory.method_7391() : inventory.method_5438(40); }

    @Override public void method_6122(class_1268 hand, class_1799 stack) { inventory.method_5447(hand == class_1268.field_5808 ? inventory.field_7545 : 40, stack); }

    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        if (stack.method_7960()) return null;
        // Spawns the item at rest, unlike Minecraft, which throws a dropped item forward with some
        // random spread.
        class_1542 item = new class_1542(method_37908(), method_23317(), method_33571().field_1351 - 0.3, method_23321(), stack);
        method_37908().method_8649(item);
        return item;
    }

    @Override public boolean method_49108() { return super.method_49108() && !spectator; }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        if (abilities.field_7477 && !source.bypassesInvulnerability()) return false;
        return super.method_5643(source, amount);
    }

    public boolean method_21824() { return method_5715(); }

    @Override
    public void method_5842() {
        if (!method_37908().field_9236 && method_21824() && method_5765()) {
            method_5848();
            method_5660(false);
            return;
        }
        super.method_5842();
    }

    @Override protected boolean movesItself() { return !abilities.field_7480; }
}
