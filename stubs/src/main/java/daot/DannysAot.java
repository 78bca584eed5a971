// Stand-in for Danny's Attack on Titan: the mod's main class (items, components, particle, entity types, ODM gas, injection switch).
package daot;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2400;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7923;
import net.minecraft.class_9331;

/** Everything is registered in the game's registries when this class initializes. */
public final class DannysAot {
    public static final String MOD_ID = "dannysaot";

    /** Gas a full ODM gear holds. A gear stack without the gas component is full. */
    public static final int MAX_ODM_GAS = 100;

    public static final class_9331<SpinalFluidData> SPINAL_FLUID_DATA = new class_9331<>(MOD_ID + ":spinal_fluid_data");
    /** The gas left in an ODM gear stack. */
    public static final class_9331<Integer> ODM_GAS = new class_9331<>(MOD_ID + ":odm_gas");

    /** A filled syringe; its fluid is the {@link #SPINAL_FLUID_DATA} component. */
    public static final class_1792 SYRINGE = item("syringe", new class_1792(new class_1792.class_1793().method_7889(1)));
    public static final class_1792 EMPTY_SYRINGE = item("empty_syringe", new class_1792(new class_1792.class_1793().method_7889(16)));
    public static final class_1792 ODM_GEAR = item("odm_gear", new class_1792(new class_1792.class_1793().method_7889(1)));

    public static final class_2400 NAPE_STEAM_PARTICLE = new class_2400(id("nape_steam"));

    public static final class_1299<BeastTitanGrabEntity> BEAST_TITAN_GRAB = entity("beast_titan_grab",
            class_1299.class_1300.<BeastTitanGrabEntity>method_5903(BeastTitanGrabEntity::new, class_1311.field_17715).method_17687(2.0F, 2.0F).build());
    public static final class_1299<ColossalTitanEntity> COLOSSAL_TITAN = entity("colossal_titan",
            class_1299.class_1300.<ColossalTitanEntity>method_5903(ColossalTitanEntity::new, class_1311.field_17715).method_17687(12.0F, 60.0F).build());
    public static final class_1299<BeastTitanEntity> BEAST_TITAN = entity("beast_titan",
            class_1299.class_1300.<BeastTitanEntity>method_5903(BeastTitanEntity::new, class_1311.field_17715).method_17687(6.0F, 16.0F).build());

    /** The titan each power shifts into. */
    public static final Map<TitanPowerType, class_1299<? extends TitanEntity>> TITANS;

    private static volatile boolean canInjectOtherPlayers = true;

    static {
        EnumMap<TitanPowerType, class_1299<? extends TitanEntity>> titans = new EnumMap<>(TitanPowerType.class);
        titans.put(TitanPowerType.ATTACK, titan("attack_titan", 5.0F, 15.0F));
        titans.put(TitanPowerType.ARMORED, titan("armored_titan", 5.0F, 15.0F));
        titans.put(TitanPowerType.BEAST, BEAST_TITAN);
        titans.put(TitanPowerType.CART, titan("cart_titan", 3.0F, 5.0F));
        titans.put(TitanPowerType.COLOSSAL, COLOSSAL_TITAN);
        titans.put(TitanPowerType.FEMALE, titan("female_titan", 4.0F, 14.0F));
        titans.put(TitanPowerType.FOUNDING, titan("founding_titan", 8.0F, 40.0F));
        titans.put(TitanPowerType.JAW, titan("jaw_titan", 3.0F, 5.0F));
        titans.put(TitanPowerType.WAR_HAMMER, titan("war_hammer_titan", 4.0F, 15.0F));
        TITANS = Collections.unmodifiableMap(titans);
    }

    private DannysAot() {}

    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }

    private static class_1792 item(String path, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, id(path), item);
    }

    private static <T extends class_1297> class_1299<T> entity(String path, class_1299<T> type) {
        return class_2378.method_10230(class_7923.field_41177, id(path), type);
    }

    private static class_1299<TitanEntity> titan(String path, float width, float height) {
        return entity(path, class_1299.class_1300.<TitanEntity>method_5903(TitanEntity::new, class_1311.field_17715).method_17687(width, height).build());
    }

    /** The power whose titan has this entity type, or null. */
    public static TitanPowerType powerOf(class_1299<?> type) {
        for (Map.Entry<TitanPowerType, class_1299<? extends TitanEntity>> e : TITANS.entrySet()) {
            if (e.getValue() == type) {
                return e.getKey();
            }
        }
        return null;
    }

    /** A filled syringe holding the given fluid. */
    public static class_1799 filledSyringe(SpinalFluidData fluid) {
        class_1799 stack = new class_1799(SYRINGE);
        stack.method_57379(SPINAL_FLUID_DATA, fluid);
        return stack;
    }

    // --- ODM gear gas -------------------------------------------------------------------------

    /** Gas left in an ODM gear stack (0 for anything else). */
    public static int getGas(class_1799 stack) {
        if (stack == null || !stack.method_31574(ODM_GEAR)) {
            return 0;
        }
        return stack.method_57825(ODM_GAS, MAX_ODM_GAS);
    }

    public static void setGas(class_1799 stack, int gas) {
        stack.method_57379(ODM_GAS, Math.max(0, Math.min(MAX_ODM_GAS, gas)));
    }

    /** Spends gas from the gear stack; false (and nothing spent) when it is not ODM gear or has too little. */
    public static boolean consumeGasFromGear(class_1799 stack, int amount, class_1657 player) {
        if (stack == null || !stack.method_31574(ODM_GEAR) || amount < 0) {
            return false;
        }
        int gas = getGas(stack);
        if (gas < amount) {
            return false;
        }
        stack.method_57379(ODM_GAS, gas - amount);
        return true;
    }

    public static boolean gearHasGas(class_1799 stack, class_1657 player) {
        return getGas(stack) > 0;
    }

    // --- injection switch ---------------------------------------------------------------------

    /** Whether players may inject other players with spinal fluid (DAOT's setting; on by default). */
    public static boolean canInjectOtherPlayers(class_3218 world) {
        return canInjectOtherPlayers;
    }

    public static void setCanInjectOtherPlayers(boolean allowed) {
        canInjectOtherPlayers = allowed;
    }
}
