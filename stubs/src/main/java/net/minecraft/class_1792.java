// Stand-in for Minecraft: Item.
package net.minecraft;

import java.util.List;

public class class_1792 implements class_1935 {
    private final int maxDamage;

    public class_1792(class_1793 settings) {
        this.maxDamage = settings.maxDamage;
    }

    @Override public class_1792 method_8389() { return this; }

    public int method_7841() { return maxDamage; }

    public class_1269 method_7884(class_1838 context) { return class_1269.field_5811; }

    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) { return class_1271.method_22430(user.method_5998(hand)); }

    public void method_7851(class_1799 stack, class_9635 context, List<class_2561> tooltip, class_1836 type) {}

    /** Looks along the player's view for a block within reach. */
    protected static class_3965 method_7872(class_1937 world, class_1657 player, class_3959.class_242 fluidHandling) {
        class_243 eyes = player.method_33571();
        class_243 end = eyes.method_1019(player.method_5828(1.0F).method_1021(player.blockInteractionRange()));
        return world.method_17742(new class_3959(eyes, end, class_3959.class_3960.field_17558, fluidHandling, player));
    }

    @Override public String toString() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return id == null ? super.toString() : id.toString();
    }

    public static class class_1793 {
        int maxDamage;

        /**
         * Ignores the count, unlike Minecraft, where it sets the item's maximum stack size.
         */
        public class_1793 method_7889(int count) { return this; }

        /**
         * Unlike Minecraft, this does not also limit the stack size to one.
         */
        public class_1793 method_7895(int damage) {
            this.maxDamage = damage;
            return this;
        }
    }

    public interface class_9635 {
        class_9635 field_51353 = new class_9635() {};
    }
}
