// Stand-in for Danny's Attack on Titan: granting and removing titan powers, with their tags and broadcasts.
package daot;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_1297;
import net.minecraft.class_1646;
import net.minecraft.class_3218;

/**
 * Power changes are broadcast to clients in DAOT; here each broadcast is kept in {@link #BROADCASTS}
 * so a run can read it.
 */
public final class TitanPowerHelper {
    /** One broadcast of a power change: the entity's network id, the power, and whether it was added. */
    public record PowerBroadcast(class_3218 world, int entityId, TitanPowerType power, boolean added) {}

    public static final List<PowerBroadcast> BROADCASTS = new CopyOnWriteArrayList<>();

    private TitanPowerHelper() {}

    /** Gives an entity a power: the power data and the power's command tag. */
    public static void grantPower(class_1297 entity, class_3218 world, TitanPowerType power) {
        TitanPowerType old = TitanPowerData.get(world).getPower(entity.method_5667());
        if (old != null) {
            entity.method_5738(old.getTagName());
        }
        TitanPowerData.get(world).setPower(entity.method_5667(), power);
        entity.method_5780(power.getTagName());
        broadcastPowerAdd(world, entity.method_5628(), power);
    }

    /** Takes an entity's power away: the power data and the tag. Returns the power it held, or null. */
    public static TitanPowerType removePower(class_1297 entity, class_3218 world) {
        TitanPowerType old = TitanPowerData.get(world).removePower(entity.method_5667());
        if (old != null) {
            entity.method_5738(old.getTagName());
            BROADCASTS.add(new PowerBroadcast(world, entity.method_5628(), old, false));
        }
        return old;
    }

    /** A villager holding a power loses it (when it dies or is used up). */
    public static void handleVillagerPowerLoss(class_1646 villager, class_3218 world) {
        removePower(villager, world);
    }

    public static void broadcastPowerAdd(class_3218 world, int entityId, TitanPowerType power) {
        BROADCASTS.add(new PowerBroadcast(world, entityId, power, true));
    }
}
