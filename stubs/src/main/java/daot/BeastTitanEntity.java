// Stand-in for Danny's Attack on Titan: the Beast Titan, with its big-rock grab-and-throw sequence.
package daot;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1646;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_3218;

/**
 * The rock throw runs in phases: 0 none, 1 grab (the grab hand is spawned; lasts {@link #GRAB_TICKS}
 * of this titan's ticks), 2 hold (until {@link #triggerAttack()}), 3 throw (released after
 * {@link #RELEASE_TICKS}: {@link #launchGrabbedEntity()} when something is grabbed, else
 * {@link #spawnRockProjectiles()}; then the sequence ends unless the release put it back in a phase).
 * Each tick the titan also snapshots its hand position with the server tick count.
 */
public class BeastTitanEntity extends TitanEntity {
    public static final int GRAB_TICKS = 10;
    public static final int RELEASE_TICKS = 6;
    public static final int ROCKS_PER_THROW = 5;
    public static final double THROW_SPEED = 3.0D;

    private int rockThrowPhase;
    private int phaseTicks;
    private boolean throwTurning;
    private int grabbedEntityId = -1;
    private BeastTitanGrabEntity grabHitbox;
    private int lastGrabSyncTick;
    private double syncedGrabX;
    private double syncedGrabY;
    private double syncedGrabZ;
    private int meleeAttacks;

    /** Rocks thrown so far by {@link #spawnRockProjectiles()}. */
    public int rocksSpawned;

    public BeastTitanEntity(class_1299<? extends BeastTitanEntity> type, class_1937 world) {
        super(type, world);
    }

    // --- the rock-throw sequence ----------------------------------------------------------------

    /** Starts the big-rock grab (phase 1) and spawns the grab hand. Ignored while a throw is under way. */
    public void triggerBigRockGrab() {
        if (method_37908().field_9236 || !method_5805() || isInRockThrowSequence()) {
            return;
        }
        setRockThrowPhase(1);
        throwTurning = false;
        grabbedEntityId = -1;
        spawnHitboxes();
    }

    /** The attack key: in the hold phase it throws; with no throw under way it is a plain swipe. */
    public void triggerAttack() {
        if (method_37908().field_9236) {
            return;
        }
        if (rockThrowPhase == 2) {
            triggerThrow();
        } else if (rockThrowPhase == 0) {
            meleeAttacks++;
        }
    }

    /** From the hold, starts the throw (phase 3). */
    public void triggerThrow() {
        if (rockThrowPhase != 2) {
            return;
        }
        setRockThrowPhase(3);
    }

    /** Ends the sequence at once: the grabbed entity is let go and the grab hand removed. */
    public void cancelRockThrow() {
        releaseGrabbed();
        endRockThrow();
    }

    /** The rock leaves the hand; here the rocks are counted in {@link #rocksSpawned}. */
    public void spawnRockProjectiles() {
        rocksSpawned += ROCKS_PER_THROW;
    }

    /** Throws the grabbed entity forward from the hand. */
    public void launchGrabbedEntity() {
        class_1297 grabbed = grabbedEntityId == -1 ? null : method_37908().method_8469(grabbedEntityId);
        grabbedEntityId = -1;
        if (grabbed == null || grabbed.method_31481()) {
            return;
        }
        if (grabbed.method_5854() instanceof BeastTitanGrabEntity hand) {
            hand.setDismountAllowed(true);
            grabbed.method_5848();
            hand.setDismountAllowed(false);
        }
        class_243 hand = getHandPos();
        grabbed.method_5814(hand.field_1352, hand.field_1351, hand.field_1350);
        double yawRad = Math.toRadians(method_36454());
        grabbed.method_18799(new class_243(-Math.sin(yawRad) * THROW_SPEED, 0.4D, Math.cos(yawRad) * THROW_SPEED));
        grabbed.field_6037 = true;
    }

    public boolean isInRockThrowSequence() {
        return rockThrowPhase >= 1 && rockThrowPhase <= 3;
    }

    public int getRockThrowPhase() {
        return rockThrowPhase;
    }

    /** Sets the phase; the phase timer restarts when it changes. */
    public void setRockThrowPhase(int phase) {
        if (phase != rockThrowPhase) {
            phaseTicks = 0;
        }
        rockThrowPhase = phase;
    }

    /** Whether the titan turns with its rider during the throw. */
    public boolean isThrowTurning() {
        return throwTurning;
    }

    public void setThrowTurning(boolean turning) {
        this.throwTurning = turning;
    }

    public int getGrabbedEntityId() {
        return grabbedEntityId;
    }

    public void setGrabbedEntityId(int id) {
        this.grabbedEntityId = id;
    }

    public int getMeleeAttackCount() {
        return meleeAttacks;
    }

    // --- the grab hand --------------------------------------------------------------------------

    /** Spawns the grab hand in front of the titan, unless it already has a live one. */
    public void spawnHitboxes() {
        if (method_37908().field_9236 || (grabHitbox != null && !grabHitbox.method_31481())) {
            return;
        }
        BeastTitanGrabEntity hand = new BeastTitanGrabEntity(DannysAot.BEAST_TITAN_GRAB, method_37908());
        hand.setParentTitan(this);
        hand.followParent();
        method_37908().method_8649(hand);
        grabHitbox = hand;
    }

    /** The grab hand, or null when none was spawned. */
    public BeastTitanGrabEntity getGrabHitboxEntity() {
        return grabHitbox;
    }

    /** The palm centre: in front of the titan at 0.58 of its height. */
    public class_243 getHandPos() {
        double yawRad = Math.toRadians(method_36454());
        double forward = method_17681() * 0.5D + 1.5D;
        return new class_243(
                method_23317() - Math.sin(yawRad) * forward,
                method_23318() + method_17682() * 0.58D,
                method_23321() + Math.cos(yawRad) * forward);
    }

    public int getLastGrabSyncTick() {
        return lastGrabSyncTick;
    }

    public double getSyncedGrabX() {
        return syncedGrabX;
    }

    public double getSyncedGrabY() {
        return syncedGrabY;
    }

    public double getSyncedGrabZ() {
        return syncedGrabZ;
    }

    /** Living players (not spectators) and villagers that are not already held by or riding a titan. */
    public static boolean canBeGrabbed(class_1297 entity) {
        if (entity == null || !entity.method_5805() || entity.method_31481()) {
            return false;
        }
        if (entity instanceof class_1657 player) {
            if (player.method_7325()) {
                return false;
            }
        } else if (!(entity instanceof class_1646)) {
            return false;
        }
        class_1297 vehicle = entity.method_5854();
        return !(vehicle instanceof TitanEntity) && !(vehicle instanceof BeastTitanGrabEntity);
    }

    // --- ticking --------------------------------------------------------------------------------

    @Override
    protected boolean followsRiderYaw() {
        return rockThrowPhase == 0 || throwTurning;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (method_37908().field_9236 || method_31481()) {
            return;
        }
        syncGrabPosition();
        switch (rockThrowPhase) {
            case 1 -> {
                if (++phaseTicks >= GRAB_TICKS) {
                    setRockThrowPhase(2);
                    throwTurning = true;
                }
            }
            case 3 -> {
                if (++phaseTicks >= RELEASE_TICKS) {
                    release();
                }
            }
            default -> { }
        }
    }

    private void release() {
        if (grabbedEntityId != -1) {
            launchGrabbedEntity();
        } else {
            spawnRockProjectiles();
        }
        if (rockThrowPhase == 3) {
            endRockThrow();
        }
    }

    private void syncGrabPosition() {
        if (!(method_37908() instanceof class_3218 world) || world.method_8503() == null) {
            return;
        }
        class_243 hand = getHandPos();
        syncedGrabX = hand.field_1352;
        syncedGrabY = hand.field_1351;
        syncedGrabZ = hand.field_1350;
        lastGrabSyncTick = world.method_8503().method_3780();
    }

    private void releaseGrabbed() {
        if (grabbedEntityId != -1) {
            class_1297 grabbed = method_37908().method_8469(grabbedEntityId);
            if (grabbed != null && grabbed.method_5854() instanceof BeastTitanGrabEntity hand) {
                hand.setDismountAllowed(true);
                grabbed.method_5848();
                hand.setDismountAllowed(false);
            }
        }
        grabbedEntityId = -1;
    }

    private void endRockThrow() {
        setRockThrowPhase(0);
        throwTurning = false;
        grabbedEntityId = -1;
        if (grabHitbox != null) {
            grabHitbox.discardHand();
            grabHitbox = null;
        }
    }
}
