// Stand-in for Minecraft: Entity (position, velocity, rotation, box, riding, tick, move with collision, removal, tags, data tracker, NBT).
package net.minecraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds position, rotation, velocity and flags in plain fields and moves with a reduced collision
 * pass. Next to the game's entity it has no fire, air, fluid, portal or block-interaction
 * handling, and it writes its own flat NBT layout.
 */
public abstract class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private final class_1299<?> type;
    private class_1937 world;
    private int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    public double field_6014, field_6036, field_5969;
    private float yaw, pitch;
    public float field_5982, field_6004;
    private class_243 velocity = class_243.field_1353;
    public boolean field_6037;
    public boolean field_5960;
    public boolean field_23807;
    public float field_6017;
    public int field_6012;
    public boolean field_5992;
    public boolean field_5976;
    /**
     * Seeded from the id counter, so runs repeat; the game gives each entity a random that is not
     * seeded this way.
     */
    protected final class_5819 field_5974 = new class_5819(NEXT_ID.get() * 31L);
    protected final class_2945 field_6011;
    /**
     * These are plain fields here, while the game keeps no-gravity, invisibility, silence,
     * sneaking and swimming in the data tracker, so field_6011 never holds them in this stub.
     */
    private boolean onGround, noGravity, invisible, silent, invulnerable, sneaking, swimming;
    private class_1297 vehicle;
    private final List<class_1297> passengers = new ArrayList<>();
    private final Set<String> commandTags = new HashSet<>();
    private class_5529 removalReason;
    private class_238 box = new class_238(0, 0, 0, 0, 0, 0);
    private class_4050 pose = class_4050.field_18076;
    public double trackedX, trackedY, trackedZ;

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        class_2945.class_9222 builder = new class_2945.class_9222(this);
        this.method_5693(builder);
        this.field_6011 = builder.method_56911();
        this.method_5814(0, 0, 0);
    }

    protected abstract void method_5693(class_2945.class_9222 builder);

    protected abstract void method_5749(class_2487 nbt);

    protected abstract void method_5652(class_2487 nbt);

    public class_1299<?> method_5864() { return type; }

    public class_1937 method_37908() { return world; }

    protected void setWorld(class_1937 world) { this.world = world; }

    public int method_5628() { return id; }

    public void method_5838(int id) { this.id = id; }

    public UUID method_5667() { return uuid; }

    public void method_5826(UUID uuid) { this.uuid = uuid; }

    /**
     * No custom name is looked at; the game returns an entity's custom name first when it has one.
     */
    public class_2561 method_5477() { class_2960 key = class_7923.field_41177.method_10221(type); return class_2561.method_43471(key == null ? "entity" : "entity." + key.method_12836() + "." + key.method_12832()); }

    public class_2945 method_5841() { return field_6011; }

    // --- position, rotation, velocity ---
    public double method_23317() { return x; }

    public double method_23318() { return y; }

    public double method_23321() { return z; }

    public class_243 method_19538() { return new class_243(x, y, z); }

    public class_2338 method_24515() { return class_2338.method_49637(x, y, z); }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        float w = method_17681() / 2.0F;
        this.box = new class_238(x - w, y, z - w, x + w, y + method_17682(), z + w);
    }

    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        method_5814(x, y, z);
        method_36456(yaw);
        method_36457(pitch);
        method_22862();
    }

    public void method_22862() {
        field_6014 = x;
        field_6036 = y;
        field_5969 = z;
        field_5982 = yaw;
        field_6004 = pitch;
    }

    public void method_43391(double x, double y, double z) {
        trackedX = x;
        trackedY = y;
        trackedZ = z;
    }

    public class_243 method_30950(float delta) {
        return new class_243(class_3532.method_16436(delta, field_6014, x), class_3532.method_16436(delta, field_6036, y), class_3532.method_16436(delta, field_5969, z));
    }

    public float method_36454() { return yaw; }

    public void method_36456(float yaw) { this.yaw = yaw; }

    public float method_36455() { return pitch; }

    public void method_36457(float pitch) { this.pitch = class_3532.method_15363(pitch, -90.0F, 90.0F); }

    public void method_5636(float bodyYaw) {}

    public void method_5847(float headYaw) {}

    public class_243 method_18798() { return velocity; }

    public void method_18799(class_243 velocity) { this.velocity = velocity; }

    public void method_18800(double x, double y, double z) { this.velocity = new class_243(x, y, z); }

    public void method_5762(double x, double y, double z) { this.velocity = velocity.method_1031(x, y, z); }

    public float method_17681() { return method_18377(pose).field_18067; }

    public float method_17682() { return method_18377(pose).field_18068; }

    public class_4048 method_18377(class_4050 pose) { return type.method_18386(); }

    public class_238 method_5829() { return box; }

    public void method_5857(class_238 box) { this.box = box; }

    public float method_5751() { return method_17682() * 0.85F; }

    public class_243 method_33571() { return new class_243(x, y + method_5751(), z); }

    /**
     * Ignores delta and uses the current pitch and yaw, where the game interpolates from last
     * tick's values; method_5745 likewise casts from the current eye position.
     */
    public class_243 method_5828(float delta) { return method_5631(pitch, yaw); }

    public class_243 method_5720() { return method_5828(1.0F); }

    protected final class_243 method_5631(float pitch, float yaw) {
        float f = pitch * 0.017453292F;
        float g = -yaw * 0.017453292F;
        float h = (float) Math.cos(g), i = (float) Math.sin(g), j = (float) Math.cos(f), k = (float) Math.sin(f);
        return new class_243(i * j, -k, h * j);
    }

    public class_239 method_5745(double maxDistance, float delta, boolean includeFluids) {
        class_243 eyes = method_33571();
        class_243 end = eyes.method_1019(method_5828(delta).method_1021(maxDistance));
        return world.method_17742(new class_3959(eyes, end, class_3959.class_3960.field_17559, includeFluids ? class_3959.class_242.field_1347 : class_3959.class_242.field_1348, this));
    }

    public double method_5649(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double method_5858(class_1297 other) { return method_5649(other.x, other.y, other.z); }

    public double method_5707(class_243 pos) { return method_5649(pos.field_1352, pos.field_1351, pos.field_1350); }

    // --- flags ---
    public boolean method_24828() { return onGround; }

    public void method_24830(boolean onGround) { this.onGround = onGround; }

    public boolean method_5740() { return noGravity; }

    public void method_5875(boolean noGravity) { this.noGravity = noGravity; }

    public boolean method_5767() { return invisible; }

    public void method_5648(boolean invisible) { this.invisible = invisible; }

    public boolean method_5701() { return silent; }

    public void method_5803(boolean silent) { this.silent = silent; }

    public boolean method_5655() { return invulnerable; }

    public void method_5684(boolean invulnerable) { this.invulnerable = invulnerable; }

    public boolean method_5715() { return sneaking; }

    public void method_5660(boolean sneaking) { this.sneaking = sneaking; }

    public boolean method_5681() { return swimming; }

    public void method_5796(boolean swimming) { this.swimming = swimming; }

    public class_4050 method_18376() { return pose; }

    public void method_18380(class_4050 pose) { this.pose = pose; }

    public Set<String> method_5752() { return commandTags; }

    /**
     * There is no cap on the tag count here; the game refuses a new tag once an entity holds 1024.
     */
    public boolean method_5780(String tag) { return commandTags.add(tag); }

    public boolean method_5738(String tag) { return commandTags.remove(tag); }

    // --- rules that subclasses and mixins adjust ---
    public boolean method_5863() { return false; }

    public boolean method_5732() { return true; }

    public boolean method_49108() { return method_5805() && method_5863(); }

    public boolean method_30948() { return false; }

    public boolean method_5810() { return false; }

    public boolean method_30949(class_1297 other) { return other.method_30948() && !method_5794(other); }

    public boolean method_5794(class_1297 other) { return method_5668() == other.method_5668(); }

    public class_1297 method_5668() {
        class_1297 root = this;
        while (root.vehicle != null) root = root.vehicle;
        return root;
    }

    public void method_5697(class_1297 other) {
        if (method_5794(other) || other.field_5960 || this.field_5960) return;
        double dx = other.x - x, dz = other.z - z;
        double max = Math.max(Math.abs(dx), Math.abs(dz));
        if (max < 0.01) return;
        max = Math.sqrt(max);
        dx /= max;
        dz /= max;
        double scale = Math.min(1.0, 1.0 / max) * 0.05;
        dx *= scale;
        dz *= scale;
        if (passengers.isEmpty() && method_5810()) method_5762(-dx, 0, -dz);
        if (other.passengers.isEmpty() && other.method_5810()) other.method_5762(dx, 0, dz);
    }

    public boolean method_5679(class_1282 source) { return method_31481() || invulnerable && !source.bypassesInvulnerability(); }

    public boolean method_5643(class_1282 source, float amount) { return !method_5679(source) && false; }

    public boolean method_5747(float fallDistance, float damageMultiplier, class_1282 source) { return false; }

    public class_1269 method_5688(class_1657 player, class_1268 hand) { return class_1269.field_5811; }

    public class_8109 method_48923() { return world.method_48963(); }

    // --- riding ---
    public class_1297 method_5854() { return vehicle; }

    public boolean method_5765() { return vehicle != null; }

    public List<class_1297> method_5685() { return List.copyOf(passengers); }

    public class_1297 method_31483() { return passengers.isEmpty() ? null : passengers.get(0); }

    public boolean method_5782() { return !passengers.isEmpty(); }

    public boolean method_5626(class_1297 passenger) { return passengers.contains(passenger); }

    public class_1309 method_5642() { return null; }

    public boolean method_5804(class_1297 vehicle) { return method_5873(vehicle, false); }

    public boolean method_5873(class_1297 vehicle, boolean force) {
        if (vehicle == this.vehicle || vehicle == this) return false;
        for (class_1297 e = vehicle; e.vehicle != null; e = e.vehicle) if (e.vehicle == this) return false;
        if (!force && !vehicle.method_5818(this)) return false;
        if (method_5765()) method_5848();
        method_18380(class_4050.field_18076);
        this.vehicle = vehicle;
        vehicle.method_5627(this);
        vehicle.method_5865(this);
        return true;
    }

    public void method_5848() {
        if (vehicle == null) return;
        class_1297 old = vehicle;
        this.vehicle = null;
        old.method_5793(this);
    }

    public void method_5772() { for (class_1297 p : method_5685()) p.method_5848(); }

    protected void method_5627(class_1297 passenger) {
        if (passenger.vehicle != this) throw new IllegalStateException("Use x.startRiding(y), not y.addPassenger(x)");
        // Always appends; on the server the game puts a player first when the current first
        // passenger is not a player.
        passengers.add(passenger);
    }

    protected void method_5793(class_1297 passenger) {
        if (passenger.vehicle == this) throw new IllegalStateException("Use x.stopRiding(y), not y.removePassenger(x)");
        // Unlike the game, this starts no riding cooldown and sends no game event.
        passengers.remove(passenger);
    }

    protected boolean method_5818(class_1297 passenger) { return passengers.isEmpty(); }

    protected class_243 method_52533(class_1297 passenger, class_4048 dimensions, float scaleFactor) { return new class_243(0, method_17682(), 0); }

    public void method_5865(class_1297 passenger) {
        if (!method_5626(passenger)) return;
        class_243 at = method_19538().method_1019(method_52533(passenger, method_18377(pose), 1.0F));
        passenger.method_5814(at.field_1352, at.field_1351, at.field_1350);
    }

    public void method_5644(class_1297 passenger) {}

    /** Ticks a passenger as the game does: tick, then follow the vehicle. */
    public void method_5842() {
        method_18799(class_243.field_1353);
        method_5773();
        if (vehicle != null) vehicle.method_5865(this);
    }

    // --- tick and movement ---
    public void method_5773() { method_5670(); }

    public void method_5670() {
        field_6014 = x;
        field_6036 = y;
        field_5969 = z;
        field_5982 = yaw;
        field_6004 = pitch;
        // Only saves the last position and rotation and counts age; the game's per-tick base
        // update also handles fire, fluids, portals and the void.
        field_6012++;
    }

    /** Moves by the given amount, stopped by solid blocks and by collidable entities this one collides with. */
    public void method_5784(class_1313 movementType, class_243 movement) {
        if (field_5960) {
            method_5814(x + movement.field_1352, y + movement.field_1351, z + movement.field_1350);
            return;
        }
        List<class_238> obstacles = new ArrayList<>();
        for (class_1297 other : world.method_8335(this, box.method_1014(Math.sqrt(movement.method_1027()) + 1.0))) {
            if (method_30949(other)) obstacles.add(other.method_5829());
        }
        // Always resolves Y, then X, then Z, with no stepping up; the game does the larger
        // horizontal axis first and lets entities with a step height climb low edges.
        double dy = world.clipAxis(box, 1, movement.field_1351, obstacles);
        class_238 moved = box.method_989(0, dy, 0);
        double dx = world.clipAxis(moved, 0, movement.field_1352, obstacles);
        moved = moved.method_989(dx, 0, 0);
        double dz = world.clipAxis(moved, 2, movement.field_1350, obstacles);
        boolean hitX = dx != movement.field_1352, hitY = dy != movement.field_1351, hitZ = dz != movement.field_1350;
        method_5814(x + dx, y + dy, z + dz);
        field_5976 = hitX || hitZ;
        field_5992 = hitY;
        onGround = hitY && movement.field_1351 < 0;
        if (onGround) {
            // Calls method_5747 with the raw distance and a 1.0 multiplier; the game goes through
            // the block landed on, so blocks such as hay bales or slime change the damage.
            if (field_6017 > 0) method_5747(field_6017, 1.0F, method_48923().fall());
            field_6017 = 0;
        } else if (dy < 0) {
            field_6017 -= (float) dy;
        }
        if (hitX || hitY || hitZ) method_18800(hitX ? 0 : velocity.field_1352, hitY ? 0 : velocity.field_1351, hitZ ? 0 : velocity.field_1350);
    }

    public void method_5783(class_3414 sound, float volume, float pitch) {
        if (!silent) world.method_43128(null, x, y, z, sound, class_3419.field_15254, volume, pitch);
    }

    // --- life ---
    public boolean method_5805() { return !method_31481(); }

    public boolean method_31481() { return removalReason != null; }

    public void method_31472() { method_5650(class_5529.field_26999); }

    public void method_5650(class_5529 reason) {
        if (removalReason == null) removalReason = reason;
        method_5848();
        method_5772();
        world.removeEntity(this);
    }

    /** Moves to another place or world; into another world a copy arrives with the riders seated again and this one is removed, as the game does. */
    public class_1297 method_5731(class_5454 target) {
        class_3218 dest = target.world();
        if (dest == world) {
            method_5808(target.pos().field_1352, target.pos().field_1351, target.pos().field_1350, target.yaw(), target.pitch());
            method_18799(target.velocity());
            return this;
        }
        class_1297 copy = type.method_5883(dest);
        if (copy == null) return null;
        class_2487 nbt = method_5647(new class_2487());
        List<class_1297> riders = method_5685();
        method_5848();
        method_5772();
        List<class_1297> moved = new ArrayList<>();
        for (class_1297 rider : riders) {
            class_1297 arrived = rider.method_5731(target);
            if (arrived != null) moved.add(arrived);
        }
        method_5650(class_5529.field_27002);
        copy.method_5651(nbt);
        copy.method_5808(target.pos().field_1352, target.pos().field_1351, target.pos().field_1350, target.yaw(), target.pitch());
        copy.method_18799(target.velocity());
        dest.method_8649(copy);
        for (class_1297 rider : moved) rider.method_5873(copy, true);
        target.postTransition().onTransition(copy);
        return copy;
    }

    // --- NBT ---
    public class_2487 method_5647(class_2487 nbt) {
        // Uses flat keys and a comma-joined tag string rather than the game's Pos, Motion and
        // Rotation lists and Tags list, so data saved by the game does not read back here.
        nbt.method_10549("PosX", x);
        nbt.method_10549("PosY", y);
        nbt.method_10549("PosZ", z);
        nbt.method_10549("MotionX", velocity.field_1352);
        nbt.method_10549("MotionY", velocity.field_1351);
        nbt.method_10549("MotionZ", velocity.field_1350);
        nbt.method_10548("Yaw", yaw);
        nbt.method_10548("Pitch", pitch);
        nbt.method_10548("FallDistance", field_6017);
        nbt.method_10556("OnGround", onGround);
        nbt.method_10556("NoGravity", noGravity);
        nbt.method_10556("Invisible", invisible);
        nbt.method_10556("Silent", silent);
        nbt.method_10556("Invulnerable", invulnerable);
        nbt.method_25927("UUID", uuid);
        nbt.method_10582("Tags", String.join(",", commandTags));
        method_5652(nbt);
        return nbt;
    }

    public void method_5651(class_2487 nbt) {
        method_5808(nbt.method_10574("PosX"), nbt.method_10574("PosY"), nbt.method_10574("PosZ"), nbt.method_10583("Yaw"), nbt.method_10583("Pitch"));
        method_18800(nbt.method_10574("MotionX"), nbt.method_10574("MotionY"), nbt.method_10574("MotionZ"));
        field_6017 = nbt.method_10583("FallDistance");
        onGround = nbt.method_10577("OnGround");
        noGravity = nbt.method_10577("NoGravity");
        invisible = nbt.method_10577("Invisible");
        silent = nbt.method_10577("Silent");
        invulnerable = nbt.method_10577("Invulnerable");
        if (nbt.method_25928("UUID")) uuid = nbt.method_25926("UUID");
        commandTags.clear();
        for (String tag : nbt.method_10558("Tags").split(",")) if (!tag.isEmpty()) commandTags.add(tag);
        method_5749(nbt);
    }

    @Override public String toString() { return getClass().getSimpleName() + "[" + id + " at " + String.format("%.2f, %.2f, %.2f", x, y, z) + "]"; }

    public enum class_5529 {
        field_26998, field_26999, field_27000, field_27001, field_27002
    }
}
