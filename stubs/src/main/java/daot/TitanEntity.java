// Stand-in for Danny's Attack on Titan: a shifter's titan (the base of the Beast and Colossal Titans, and the other seven titans).
package daot;

import java.util.UUID;

import daot.network.ModNetworking;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2487;

/**
 * A titan a shifter turns into. The shifter rides it and controls it: the controlling passenger
 * is the shifter while it rides, and the titan faces where the shifter looks.
 */
public class TitanEntity extends net.minecraft.class_1308 {
    public static final float MAX_HEALTH = 200.0F;

    private final class_1299<? extends TitanEntity> titanType;
    private UUID shifterUUID;
    private int transformationTicks;

    public TitanEntity(class_1299<? extends TitanEntity> type, class_1937 world) {
        super(type, world);
        this.titanType = type;
        setMaxHealth(MAX_HEALTH);
    }

    /** The power this titan belongs to. */
    public TitanPowerType getPowerType() {
        return DannysAot.powerOf(titanType);
    }

    public UUID getShifterUUID() {
        return shifterUUID;
    }

    public void setShifterUUID(UUID shifterUUID) {
        this.shifterUUID = shifterUUID;
    }

    /** Ticks of the transformation still to play (counts down to 0). */
    public int getTransformationTicks() {
        return transformationTicks;
    }

    public void setTransformationTicks(int ticks) {
        this.transformationTicks = Math.max(0, ticks);
    }

    /** The shifter, while it rides this titan. */
    @Override
    public class_1309 method_5642() {
        if (shifterUUID == null) {
            return null;
        }
        for (class_1297 passenger : method_5685()) {
            if (passenger instanceof class_1657 player && shifterUUID.equals(player.method_5667())) {
                return player;
            }
        }
        return null;
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        if (shifterUUID != null) {
            nbt.method_25927("Shifter", shifterUUID);
        }
        nbt.method_10569("TransformationTicks", transformationTicks);
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        shifterUUID = nbt.method_25928("Shifter") ? nbt.method_25926("Shifter") : null;
        transformationTicks = nbt.method_10550("TransformationTicks");
    }

    /** Whether the titan currently turns with its rider. */
    protected boolean followsRiderYaw() {
        return true;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (method_37908().field_9236 || method_31481()) {
            return;
        }
        if (transformationTicks > 0) {
            transformationTicks--;
        }
        class_1309 rider = method_5642();
        if (rider != null && followsRiderYaw()) {
            method_36456(rider.method_36454());
            method_5636(rider.method_36454());
            method_5847(rider.method_36454());
        }
        ModNetworking.tickTitan(this);
    }
}
