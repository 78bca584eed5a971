// Stand-in for Danny's Attack on Titan: the Beast Titan's grab hand, an entity that follows the titan's hand and seats one passenger.
package daot;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_243;

/**
 * While dismounting is not allowed ({@link #setDismountAllowed}), the passenger cannot leave the
 * hand: a passenger that gets off anyway (unless it died, was removed, or moved onto another
 * vehicle) is put back on the hand at the hand's next tick. The hand's own removal lets it go.
 */
public class BeastTitanGrabEntity extends class_1297 {
    /** Client-side hands by their titan's entity id. */
    private static final Map<Integer, BeastTitanGrabEntity> CLIENT_INSTANCES = new ConcurrentHashMap<>();

    private BeastTitanEntity parentTitan;
    private int parentTitanId = -1;
    private boolean dismountAllowed;
    private class_1297 escapedPassenger;

    public BeastTitanGrabEntity(class_1299<?> type, class_1937 world) {
        super(type, world);
        this.field_5960 = true;
        method_5875(true);
        method_5684(true);
    }

    /** The client's hand for this titan; null on the server. */
    public static BeastTitanGrabEntity getClientInstance(int titanId) {
        BeastTitanGrabEntity hand = CLIENT_INSTANCES.get(titanId);
        if (hand == null || hand.method_31481()) {
            CLIENT_INSTANCES.remove(titanId);
            return null;
        }
        return hand;
    }

    public void setParentTitan(BeastTitanEntity titan) {
        this.parentTitan = titan;
        this.parentTitanId = titan == null ? -1 : titan.method_5628();
    }

    public BeastTitanEntity getParentTitan() {
        if (parentTitan == null && parentTitanId != -1
                && method_37908().method_8469(parentTitanId) instanceof BeastTitanEntity titan) {
            parentTitan = titan;
        }
        return parentTitan;
    }

    public void setDismountAllowed(boolean allowed) {
        this.dismountAllowed = allowed;
    }

    public boolean isDismountAllowed() {
        return dismountAllowed;
    }

    /** Moves to the parent titan's hand (centred on the palm). */
    public void followParent() {
        BeastTitanEntity titan = getParentTitan();
        if (titan == null) {
            return;
        }
        class_243 hand = titan.getHandPos();
        method_5814(hand.field_1352, hand.field_1351 - method_17682() * 0.5D, hand.field_1350);
        method_18799(class_243.field_1353);
        method_36456(titan.method_36454());
    }

    /** Lets the passenger go and removes the hand. */
    public void discardHand() {
        dismountAllowed = true;
        for (class_1297 passenger : List.copyOf(method_5685())) {
            passenger.method_5848();
        }
        CLIENT_INSTANCES.remove(parentTitanId, this);
        method_31472();
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (method_31481()) {
            return;
        }
        BeastTitanEntity titan = getParentTitan();
        if (titan == null || titan.method_31481() || !titan.method_5805()) {
            if (!method_37908().field_9236) {
                discardHand();
            }
            return;
        }
        followParent();
        holdEscapedPassenger();
        if (method_37908().field_9236) {
            CLIENT_INSTANCES.put(parentTitanId, this);
        }
    }

    private void holdEscapedPassenger() {
        class_1297 passenger = escapedPassenger;
        escapedPassenger = null;
        if (passenger != null && passenger.method_5805() && !passenger.method_31481()
                && !passenger.method_5765() && method_5685().isEmpty()) {
            passenger.method_5873(this, true);
        }
    }

    @Override
    protected boolean method_5818(class_1297 passenger) {
        return method_5685().isEmpty();
    }

    @Override
    protected void method_5793(class_1297 passenger) {
        super.method_5793(passenger);
        if (!dismountAllowed && !method_31481() && passenger.method_5805() && !passenger.method_31481()) {
            escapedPassenger = passenger;
        }
    }

    /** The passenger sits in the palm (at the hand's own position), not on top of it. */
    @Override
    protected class_243 method_52533(class_1297 passenger, net.minecraft.class_4048 dimensions, float scaleFactor) {
        return class_243.field_1353;
    }

    @Override
    public boolean method_5643(net.minecraft.class_1282 source, float amount) {
        return false;
    }

    @Override
    protected void method_5693(net.minecraft.class_2945.class_9222 builder) {
    }

    @Override
    protected void method_5749(net.minecraft.class_2487 nbt) {
    }

    @Override
    protected void method_5652(net.minecraft.class_2487 nbt) {
    }
}
