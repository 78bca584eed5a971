// Stand-in for Minecraft: LivingEntity (health, death, status effects, hands, fall damage, simple physics).
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

public abstract class class_1309 extends class_1297 {
    public float field_6283;
    public float field_6220;
    public float field_6241;
    private float health;
    private float maxHealth = 20.0F;
    private boolean dead;
    private final Map<class_1291, class_1293> effects = new LinkedHashMap<>();
    private class_1799 mainHand = class_1799.field_8037;
    private class_1799 offHand = class_1799.field_8037;

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
        this.health = maxHealth;
    }

    @Override protected void method_5693(class_2945.class_9222 builder) {}

    @Override protected void method_5749(class_2487 nbt) { if (nbt.method_10545("Health")) health = nbt.method_10583("Health"); }

    @Override protected void method_5652(class_2487 nbt) { nbt.method_10548("Health", health); }

    public float method_6032() { return health; }

    public void method_6033(float health) { this.health = class_3532.method_15363(health, 0.0F, method_6063()); }

    public float method_6063() { return maxHealth; }

    /**
     * Maximum health is a plain field that this setter also refills health to; in the game it
     * comes from an attribute.
     */
    public void setMaxHealth(float maxHealth) {
        this.maxHealth = maxHealth;
        this.health = maxHealth;
    }

    public boolean method_29504() { return dead || health <= 0; }

    @Override public boolean method_5805() { return !method_31481() && health > 0; }

    @Override public void method_5636(float bodyYaw) { field_6283 = bodyYaw; }

    @Override public void method_5847(float headYaw) { field_6241 = headYaw; }

    @Override public boolean method_5863() { return !method_31481(); }

    @Override public boolean method_5810() { return method_5805(); }

    @Override public boolean method_5679(class_1282 source) { return super.method_5679(source); }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // Subtracts the raw amount; there is no armor, resistance or hurt cooldown as in the game,
        // so two hits in one tick both land.
        if (method_5679(source) || method_37908().field_9236 || method_29504()) return false;
        method_6033(health - amount);
        if (health <= 0) method_6078(source);
        return true;
    }

    public void method_6078(class_1282 source) {
        if (dead) return;
        dead = true;
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        // Non-players are removed at once; the game leaves the body for a death animation before
        // removal.
        if (!(this instanceof class_1657)) method_5650(class_5529.field_26998);
    }

    @Override
    public boolean method_5747(float fallDistance, float damageMultiplier, class_1282 source) {
        // Jump boost does not lower the damage here as it does in the game; for example, falling
        // 5.5 with multiplier 1 gives ceil(2.5) = 3.
        int damage = (int) Math.ceil((fallDistance - 3.0F) * damageMultiplier);
        if (damage <= 0) return false;
        method_5643(source, damage);
        return true;
    }

    public boolean method_6128() { return false; }

    // --- status effects ---
    public boolean method_6092(class_1293 effect) {
        class_1293 old = effects.get(effect.method_5579());
        if (old != null && (effect.method_5578() < old.method_5578()
                || effect.method_5578() == old.method_5578() && effect.method_5584() <= old.method_5584())) return false;
        effects.put(effect.method_5579(), effect);
        return true;
    }

    public boolean method_6059(class_1291 effect) { return effects.containsKey(effect); }

    public class_1293 method_6112(class_1291 effect) { return effects.get(effect); }

    public boolean method_6016(class_1291 effect) { return effects.remove(effect) != null; }

    // --- hands ---
    public static class_1304 method_56079(class_1268 hand) { return hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171; }

    public class_1799 method_5998(class_1268 hand) { return hand == class_1268.field_5808 ? mainHand : offHand; }

    public void method_6122(class_1268 hand, class_1799 stack) {
        if (hand == class_1268.field_5808) mainHand = stack;
        else offHand = stack;
    }

    public class_1799 method_6047() { return method_5998(class_1268.field_5808); }

    public class_1799 method_6079() { return method_5998(class_1268.field_5810); }

    /** Whether this entity moves under its own physics this tick. */
    protected boolean movesItself() { return true; }

    @Override
    public void method_5773() {
        super.method_5773();
        // Only counts durations down; unlike in the game, effects do nothing per tick here.
        effects.values().removeIf(e -> !e.tickDown());
        if (method_37908().field_9236 || method_5765() || !movesItself()) return;
        class_243 v = method_18798();
        method_18800(v.field_1352, method_5740() ? v.field_1351 : v.field_1351 - 0.08, v.field_1350);
        method_5784(class_1313.field_6308, method_18798());
        v = method_18798();
        double friction = method_24828() ? 0.546 : 0.91;
        method_18800(v.field_1352 * friction, v.field_1351 * 0.98, v.field_1350 * friction);
        for (class_1297 other : method_37908().method_8335(this, method_5829())) {
            if (other.method_5810()) method_5697(other);
        }
    }
}
