/*
 * Models a barrel entity that moves through four synced states (grounded, held in a Beast Titan's
 * hand, carried by a player, flying) and, on impact, acts by kind: plain transport, explosive,
 * gas, flashbang or cluster. The per-tick method branches on state. Clients run carry-follow,
 * grounded movement and particles. The server keeps held barrels at the hand, ensures flight
 * registration (the flight step runs through tickFlightFromWorldTick), follows the carrier and
 * keeps grounded riders seated. One rider can sit inside, hidden while there and restored from a
 * one-time snapshot; its UUID is remembered so it can be re-seated across state changes and saves.
 */
package com.melrevex.entity;

import com.melrevex.BarrelPlayerCarry;
import com.melrevex.BarrelThrowPhysics;
import com.melrevex.BarrelThrowSession;
import com.melrevex.BarrelVillagerShift;
import com.melrevex.FlashbangTracker;
import com.melrevex.FlyingBarrelTracker;
import com.melrevex.ModGameRules;
import com.melrevex.ModSounds;
import com.melrevex.ShiftWindowTracker;
import com.melrevex.SpinalGasCloudTracker;
import com.melrevex.compat.BarrelBeastBridge;
import com.melrevex.compat.CarryOnCompat;
import com.melrevex.compat.DaotCompat;
import com.melrevex.config.MelreVexConfig;
import com.melrevex.item.ModItems;
import com.melrevex.network.BarrelShakePayload;

import daot.BeastTitanEntity;
import daot.BeastTitanGrabEntity;
import daot.DannysAot;
import daot.HandcuffsTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1313;
import net.minecraft.class_1541;
import net.minecraft.class_1542;
import net.minecraft.class_1646;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_4048;
import net.minecraft.class_8103;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

/** Barrel lifecycle: grounded -> player carry or Beast Titan hold -> ballistic flight -> impact. */
public class TransportBarrelEntity extends class_1297 {

    /**
     * Barrel state, one of the STATE_ constants, synced so client and server run the same
     * per-state branch.
     */
    private static final class_2940<Integer> STATE = class_2945.method_12791(TransportBarrelEntity.class, class_2943.field_13327);
    /**
     * UUID of whoever holds the barrel: the beast while held, the player while carried, empty once
     * grounded or launched.
     */
    private static final class_2940<Optional<UUID>> HOLDER = class_2945.method_12791(TransportBarrelEntity.class, class_2943.field_13313);
    /** 0 transport, 1 explosive, 2 gas, 3 flashbang, 4 cluster. */
    private static final class_2940<Integer> KIND = class_2945.method_12791(TransportBarrelEntity.class, class_2943.field_13327);
    /**
     * Fill flag for gas barrels; isGasFilled also checks the kind, so this flag alone means
     * nothing for other kinds.
     */
    private static final class_2940<Boolean> GAS_FILLED = class_2945.method_12791(TransportBarrelEntity.class, class_2943.field_13323);
    /**
     * Source name for the gas, stored as an empty string when there is none; getGasDisplayLabel
     * switches to a generic label on empty.
     */
    private static final class_2940<String> GAS_SOURCE_NAME = class_2945.method_12791(TransportBarrelEntity.class, class_2943.field_13326);

    public static final int STATE_GROUNDED = 0;
    public static final int STATE_HELD = 1;
    public static final int STATE_FLYING = 2;
    public static final int STATE_PLAYER_CARRIED = 3;

    public static final int KIND_NORMAL = 0;
    public static final int KIND_EXPLOSIVE = 1;
    public static final int KIND_GAS = 2;
    public static final int KIND_SMOKE = 3;
    public static final int KIND_CLUSTER = 4;

    /**
     * Also used as the blast power whenever the configured power is below 1.
     */
    public static final float EXPLOSIVE_BLAST_POWER = 20f;
    public static final float EXPLOSIVE_CHAIN_RADIUS = EXPLOSIVE_BLAST_POWER * 2f;
    /**
     * Length of the invisibility effect given to a hidden player; it is re-applied each tick the
     * rider is refreshed, so it runs out about this many ticks after refreshing stops.
     */
    private static final int RIDER_INVIS_TICKS = 15;

    /**
     * Ticks since launch; exceeding BarrelThrowPhysics.MAX_FLIGHT_TICKS forces an impact, and
     * every 8th tick plays the flight sound.
     */
    private int flyTicks;
    /**
     * Per-throw downward acceleration subtracted from vertical speed each flight tick; set at
     * launch and saved to NBT.
     */
    private float projectileGravity = BarrelThrowPhysics.DEFAULT_GRAVITY;
    /**
     * UUID of the last rider, kept while that rider is not seated so hold, carry, flight and
     * grounded ticks can put the same entity back; cleared when the rider leaves on purpose or the
     * barrel bursts.
     */
    private UUID lastKnownPassenger;
    /**
     * Rider recorded at launch for the current flight; onImpact prefers it over lastKnownPassenger
     * and then clears it.
     */
    private UUID flightPassengerUuid;
    /**
     * Server-side record of the beast that picked the barrel up; unlike HOLDER it is kept through
     * the launch so flight code can still find the thrower.
     */
    private UUID holdingBeastUuid;
    /**
     * Slot in a stacked hold: 0 rides the beast's grab hitbox, higher values float beside the hand
     * at offsets computed in tickHeldServer.
     */
    private int holdIndex;
    /**
     * Where the barrel stood when a beast first scooped it; releaseHoldSoft moves it back here.
     * hasScoopOrigin keeps the first value over repeated holds until launch or release clears it.
     */
    private double scoopOriginX, scoopOriginY, scoopOriginZ;
    private boolean hasScoopOrigin;
    /**
     * Re-entry guards: detonate and splitCluster set them before acting, so a chain blast or a
     * second damage event cannot run them twice.
     */
    private boolean detonating;
    private boolean clusterSplitDone;
    /**
     * Rider's own invisibility, AI-disabled and silent state, captured once by hideRider and
     * restored by showRider. riderInvisSnapshotTaken marks the snapshot as valid so later re-hides
     * don't overwrite it with the hidden values.
     */
    private boolean riderWasInvisible;
    private boolean riderInvisSnapshotTaken;
    private boolean riderAiWasDisabled;
    private boolean riderWasSilent;
    /**
     * Ticks left before the throw prompt is sent again; set to 20 after each prompt.
     */
    private int holdPromptCooldown;
    /**
     * Not tracked, so only the server has it; it travels through fillGas, NBT and the dropped
     * item's custom data.
     */
    private boolean gasIsRoyal;
    public int debugFanIndex = -1;
    public int debugFanTotal = 1;
    /**
     * Horizontal launch velocity, written in launchAsCustomProjectile.
     */
    double debugLaunchVx;
    double debugLaunchVz;

    public TransportBarrelEntity(class_1299<? extends TransportBarrelEntity> type, class_1937 world) {
        super(type, world);
        this.field_23807 = true;
        // Gravity left on; grounded movement applies its own fall of 0.04 per tick.
        this.method_5875(false);
    }

    /**
     * Spawn constructor; copying the start point into the previous-position fields keeps
     * interpolation from starting elsewhere.
     */
    public TransportBarrelEntity(class_1937 world, double x, double y, double z, int barrelKind) {
        this(ModEntities.TRANSPORT_BARREL, world);
        this.method_5814(x, y, z);
        this.field_6014 = x;
        this.field_6036 = y;
        this.field_5969 = z;
        this.setBarrelKind(barrelKind);
    }

    /**
     * Defaults: grounded, no holder, plain transport kind, unfilled gas with an empty source.
     */
    @Override protected void method_5693(class_2945.class_9222 builder) { builder.method_56912(STATE, STATE_GROUNDED); builder.method_56912(HOLDER, Optional.empty()); builder.method_56912(KIND, KIND_NORMAL); builder.method_56912(GAS_FILLED, false); builder.method_56912(GAS_SOURCE_NAME, ""); }

    public int getBarrelState() { return this.field_6011.method_12789(STATE); }

    public void setBarrelState(int state) { this.field_6011.method_12778(STATE, state); }

    public Optional<UUID> getHolderUuid() { return this.field_6011.method_12789(HOLDER); }

    /**
     * A null UUID becomes an empty Optional, which is how the holder is cleared.
     */
    public void setHolderUuid(UUID uuid) { this.field_6011.method_12778(HOLDER, Optional.ofNullable(uuid)); }

    public boolean isFlying() { return this.getBarrelState() == STATE_FLYING; }

    public boolean isHeld() { return this.getBarrelState() == STATE_HELD; }

    public boolean isPlayerCarried() { return this.getBarrelState() == STATE_PLAYER_CARRIED; }

    /** True when this barrel is being carried by the given player. */
    public boolean isCarriedBy(class_1657 player) {
        // Needs both the carried state and a holder UUID equal to the player's; a null player
        // gives false.
        return isPlayerCarried() && player != null && this.getHolderUuid().filter(player.method_5667()::equals).isPresent();
    }

    public int getBarrelKind() { return this.field_6011.method_12789(KIND); }

    public void setBarrelKind(int kind) { this.field_6011.method_12778(KIND, kind); }

    public boolean isExplosive() { return this.getBarrelKind() == KIND_EXPLOSIVE; }

    public boolean isGas() { return this.getBarrelKind() == KIND_GAS; }

    public boolean isSmoke() { return this.getBarrelKind() == KIND_SMOKE; }

    public boolean isCluster() { return this.getBarrelKind() == KIND_CLUSTER; }

    /**
     * Any kind other than plain transport; special barrels refuse riders and are skipped when
     * looking for a barrel to load.
     */
    public boolean isSpecialBarrel() { return isExplosive() || isGas() || isSmoke() || isCluster(); }

    /**
     * Negative indices clamp to 0 and so take the hand-mounted slot.
     */
    public void setHoldIndex(int index) { this.holdIndex = Math.max(0, index); }

    public int getHoldIndex() { return this.holdIndex; }

    /**
     * Picks a translation key by kind; a filled gas barrel passes its display label as the
     * argument, and any unknown kind value gets the transport hint.
     */
    public class_2561 getKindHintText() {
        return switch (getBarrelKind()) {
            case KIND_EXPLOSIVE -> class_2561.method_43471("hint.melrevex.kind.explosive");
            case KIND_GAS -> isGasFilled()
                ? class_2561.method_43469("hint.melrevex.kind.gas_filled", getGasDisplayLabel())
                : class_2561.method_43471("hint.melrevex.kind.gas_empty");
            case KIND_SMOKE -> class_2561.method_43471("hint.melrevex.kind.flashbang");
            case KIND_CLUSTER -> class_2561.method_43471("hint.melrevex.kind.cluster");
            default -> class_2561.method_43471("hint.melrevex.kind.transport");
        };
    }

    /**
     * False for every non-gas barrel even if GAS_FILLED happens to be set.
     */
    public boolean isGasFilled() { return isGas() && this.field_6011.method_12789(GAS_FILLED); }

    public String getGasSourceName() {
        String name = this.field_6011.method_12789(GAS_SOURCE_NAME);
        // A null from the tracker is returned as an empty string.
        return name == null ? "" : name;
    }

    /**
     * For example a source named "Beast" gives "Beast's Spinal Fluid", while an empty source gives
     * the generic label.
     */
    public String getGasDisplayLabel() {
        String source = getGasSourceName();
        return source.isEmpty() ? "Titan Spinal Fluid" : source + "'s Spinal Fluid";
    }

    /**
     * A null source is stored as an empty string; the royal flag is held only on the server.
     */
    public void fillGas(String sourceName, boolean isRoyal) {
        String source = sourceName == null ? "" : sourceName;
        this.gasIsRoyal = isRoyal;
        this.field_6011.method_12778(GAS_SOURCE_NAME, source);
        this.field_6011.method_12778(GAS_FILLED, true);
    }

    /**
     * Reads the GasFilled, GasSourceName and GasIsRoyal keys written by createDropStack; a stack
     * with no custom data, or with GasFilled false, leaves the barrel empty.
     */
    public void applyGasFromItem(class_1799 stack) {
        class_9279 custom = stack.method_57824(class_9334.field_49628);
        if (custom == null) return;
        class_2487 nbt = custom.method_57461();
        if (nbt.method_10577("GasFilled")) fillGas(nbt.method_10558("GasSourceName"), nbt.method_10577("GasIsRoyal"));
    }

    /**
     * Maps kind to its item; only a filled gas barrel gets custom data, using the three keys
     * applyGasFromItem reads, so the fill survives breaking and re-placing.
     */
    public class_1799 createDropStack() {
        if (isExplosive()) return new class_1799(ModItems.EXPLOSIVE_BARREL);
        if (isGas()) {
            class_1799 stack = new class_1799(ModItems.SPINAL_GAS_BARREL);
            if (isGasFilled()) {
                class_2487 nbt = new class_2487();
                nbt.method_10556("GasFilled", true);
                nbt.method_10582("GasSourceName", getGasSourceName());
                nbt.method_10556("GasIsRoyal", gasIsRoyal);
                stack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt));
            }
            return stack;
        }
        if (isSmoke()) return new class_1799(ModItems.FLASHBANG_BARREL);
        if (isCluster()) return new class_1799(ModItems.CLUSTER_BARREL);
        return new class_1799(ModItems.TRANSPORT_BARREL);
    }

    /**
     * Records the scoop origin on the first hold only, switches to held with no clipping against
     * blocks and no gravity, and stores the beast in both HOLDER and holdingBeastUuid.
     */
    public void beginBeastHold(BeastTitanEntity beast) {
        if (!hasScoopOrigin) {
            scoopOriginX = method_23317(); scoopOriginY = method_23318(); scoopOriginZ = method_23321();
            hasScoopOrigin = true;
        }
        this.field_5960 = true;
        this.method_5875(true);
        this.setBarrelState(STATE_HELD);
        this.setHolderUuid(beast.method_5667());
        this.holdingBeastUuid = beast.method_5667();
        this.flyTicks = 0;
        class_1297 riderEntity = this.method_31483();
        // The beast's own pilot must not stay inside the barrel it holds; ejectBeastPilot returns
        // them to the beast, and the seat is read again afterwards.
        if (isBeastTitanPilot(riderEntity, beast)) { ejectBeastPilot(riderEntity, beast); riderEntity = this.method_31483(); }
        // A rider still seated is remembered and hidden; otherwise a remembered UUID that belongs
        // to the pilot is dropped so later ticks won't pull the pilot back in.
        if (riderEntity != null && riderEntity.method_5854() == this) {
            lastKnownPassenger = riderEntity.method_5667();
            hideRider(riderEntity);
        } else if (isBeastTitanPilot(lastKnownPassenger, beast, this.method_37908())) {
            lastKnownPassenger = null;
        }
        attachToBeastHand(beast);
    }

    public void attachToBeastHand(BeastTitanEntity beast) {
        // Server only. Only slot 0 mounts the hand; stacked barrels are dismounted here and
        // positioned by hand in tickHeldServer.
        if (beast == null || this.method_37908().field_9236) return;
        beast.spawnHitboxes();
        BeastTitanGrabEntity hand = beast.getGrabHitboxEntity();
        if (hand == null || hand.method_31481()) return;
        // Clears pilots off the hand seat so the barrel can take it; other barrels on the hand are
        // left in place.
        freeGrabSeatForBarrel(hand, beast);
        if (holdIndex != 0) { dismountBeastHand(); return; }
        if (this.method_5854() == hand) return;
        if (this.method_5765()) dismountBeastHand();
        // The hand blocks mounting and dismounting unless allowed, so permission is opened just
        // around the forced mount and closed right after.
        hand.setDismountAllowed(true);
        boolean ok = this.method_5873(hand, true);
        hand.setDismountAllowed(false);
        // Run again after mounting in case a pilot ended up on the hand during the mount.
        freeGrabSeatForBarrel(hand, beast);
        // On success velocity is zeroed and the beast is told which entity it has grabbed.
        if (ok) { this.method_18799(class_243.field_1353); this.field_6037 = true; beast.setGrabbedEntityId(this.method_5628()); }
    }

    public void dismountBeastHand() {
        // Acts only when the vehicle is a grab hitbox, opening its dismount permission just for
        // the dismount.
        if (this.method_5854() instanceof BeastTitanGrabEntity grabEntity) { grabEntity.setDismountAllowed(true); this.method_5848(); grabEntity.setDismountAllowed(false); }
    }

    private void freeGrabSeatForBarrel(BeastTitanGrabEntity hand, BeastTitanEntity beast) {
        if (hand == null || beast == null) return;
        // Iterates a copy because ejecting a pilot changes the hand's passenger list.
        for (class_1297 passenger : List.copyOf(hand.method_5685())) {
            if (passenger == this || passenger instanceof TransportBarrelEntity) continue;
            if (isBeastTitanPilot(passenger, beast)) ejectBeastPilot(passenger, beast);
        }
    }

    private void ejectBeastPilot(class_1297 entity, BeastTitanEntity beast) {
        if (entity == null) return;
        // If the pilot was this barrel's rider, stop remembering them and undo the hiding before
        // they leave.
        if (entity.method_5854() == this || (lastKnownPassenger != null && lastKnownPassenger.equals(entity.method_5667()))) { lastKnownPassenger = null; flightPassengerUuid = null; showRider(entity); }
        if (entity instanceof class_1657 player) DaotCompat.allowDismount(player);
        class_1297 vehicle = entity.method_5854();
        if (vehicle instanceof BeastTitanGrabEntity grabEntity) {
            grabEntity.setDismountAllowed(true);
            entity.method_5848();
            grabEntity.setDismountAllowed(false);
        } else if (vehicle == this) {
            entity.method_5848();
        }
        // Re-seats the pilot on a living beast unless already there, then turns off clipping, the
        // gravity override and the invisible flag.
        if (beast != null && beast.method_5805() && entity.method_5854() != beast) entity.method_5873(beast, true);
        entity.field_5960 = false;
        entity.method_5875(false);
        entity.method_5648(false);
    }

    private BeastTitanEntity peekHoldingBeast() {
        // Prefers holdingBeastUuid over HOLDER; returns null on a client world or when the UUID
        // resolves to something other than a beast.
        UUID id = holdingBeastUuid != null ? holdingBeastUuid : getHolderUuid().orElse(null);
        if (id == null) return null;
        if (this.method_37908() instanceof class_3218 sw && sw.method_14190(id) instanceof BeastTitanEntity beast) return beast;
        return null;
    }

    /**
     * When the peek finds nothing, looks holdingBeastUuid up directly in the given world.
     */
    private BeastTitanEntity resolveThrowerBeast(class_3218 world) {
        BeastTitanEntity held = peekHoldingBeast();
        if (held != null) return held;
        if (holdingBeastUuid == null) return null;
        class_1297 entity = world.method_14190(holdingBeastUuid);
        return entity instanceof BeastTitanEntity beast ? beast : null;
    }

    /**
     * Detaches from the hand and any vehicle, keeps or recovers a non-pilot rider, then sets
     * position, velocity and gravity and switches to flying. HOLDER is cleared but
     * holdingBeastUuid is kept for thrower lookups during flight.
     */
    public void launchAsCustomProjectile(double x, double y, double z, class_243 velocity, float gravity) {
        dismountBeastHand();
        if (this.method_5765()) this.method_5848();

        class_1297 passengerEntity = this.method_31483();
        // A pilot who slipped inside is handed back to the thrower instead of being launched with
        // the barrel.
        if (isBeastTitanPilot(passengerEntity)) {
            BeastTitanEntity thrower = this.method_37908() instanceof class_3218 sw ? resolveThrowerBeast(sw) : peekHoldingBeast();
            ejectBeastPilot(passengerEntity, thrower);
            passengerEntity = this.method_31483();
        }

        // The rider is recorded as both last and flight passenger, and force-seated again if it
        // was not riding this barrel.
        if (passengerEntity != null) {
            lastKnownPassenger = passengerEntity.method_5667();
            flightPassengerUuid = passengerEntity.method_5667();
            hideRider(passengerEntity);
            if (!passengerEntity.method_5765() || passengerEntity.method_5854() != this) {
                passengerEntity.method_5873(this, true);
            }
        } else if (lastKnownPassenger != null && this.method_37908() instanceof class_3218 sw) {
            class_1297 stored = sw.method_14190(lastKnownPassenger);
            if (tryMountOccupant(stored)) { flightPassengerUuid = lastKnownPassenger; hideRider(stored); }
            else { if (stored == null || isBeastTitanPilot(stored, resolveThrowerBeast(sw))) lastKnownPassenger = null; flightPassengerUuid = null; }
        }

        this.projectileGravity = gravity;
        this.method_5875(true);
        this.field_5960 = false;
        this.method_5814(x, y, z);
        this.method_18799(velocity);
        this.field_6037 = true;
        this.setBarrelState(STATE_FLYING);
        this.setHolderUuid(null);
        this.flyTicks = 0;
        this.hasScoopOrigin = false;
        this.debugLaunchVx = velocity.field_1352;
        this.debugLaunchVz = velocity.field_1350;
        // A server player riding the launch gets the airborne shift window opened.
        if (flightPassengerUuid != null && this.method_37908() instanceof class_3218 sw) {
            class_1297 ride = sw.method_14190(flightPassengerUuid);
            if (ride instanceof class_3222 sp) ShiftWindowTracker.openWhileAirborne(sp);
        }
        this.method_37908().method_43128(null, x, y, z, class_3417.field_49045, class_3419.field_15248, 1.4f, 0.55f);

        // Loads chunks along the path ahead and registers the barrel with the flight tracker.
        if (this.method_37908() instanceof class_3218 sw) {
            FlyingBarrelTracker.loadPath(sw, this.method_23317(), this.method_23318(), this.method_23321(), this.method_18798());
            FlyingBarrelTracker.start(this);
        }
    }

    /**
     * Only players and villagers may ride.
     */
    public static boolean isAllowedRider(class_1297 entity) { return entity instanceof class_1657 || entity instanceof class_1646; }

    /**
     * True for a player riding a beast directly, or riding a beast's grab hitbox while counted as
     * that beast's pilot; every non-player gives false.
     */
    public static boolean isBeastTitanPilot(class_1297 entity) {
        if (entity instanceof class_1657 player) {
            if (player.method_5854() instanceof BeastTitanEntity) return true;
            BeastTitanEntity fromGrab = parentBeastOf(player.method_5854());
            if (fromGrab != null && isPilotOf(fromGrab, player)) return true;
            return false;
        }
        return false;
    }

    /**
     * Adds checks against the given beast: its controlling passenger, anything riding it, or the
     * entity whose UUID equals the beast's shifter UUID.
     */
    public static boolean isBeastTitanPilot(class_1297 entity, BeastTitanEntity beast) {
        return isPilotOf(beast, entity) || isBeastTitanPilot(entity);
    }

    /**
     * Matches the shifter UUID without loading the entity, so a pilot who isn't loaded is still
     * caught; otherwise resolves the UUID on the server, or as a player on the client.
     */
    private static boolean isBeastTitanPilot(UUID id, BeastTitanEntity beast, class_1937 world) {
        if (id == null || world == null) return false;
        if (beast != null && id.equals(beast.getShifterUUID())) return true;
        class_1297 entity = world instanceof class_3218 sw ? sw.method_14190(id) : world.method_18470(id);
        return isBeastTitanPilot(entity, beast);
    }

    private static boolean isPilotOf(BeastTitanEntity beast, class_1297 entity) {
        if (beast == null || entity == null) return false;
        if (entity == beast.method_5642() || entity.method_5854() == beast) return true;
        UUID shifterId = beast.getShifterUUID();
        return shifterId != null && shifterId.equals(entity.method_5667());
    }

    /**
     * Any throwable from getParentTitan is treated as having no parent beast.
     */
    private static BeastTitanEntity parentBeastOf(class_1297 vehicle) {
        if (!(vehicle instanceof BeastTitanGrabEntity grabEntity)) return null;
        try { return grabEntity.getParentTitan(); } catch (Throwable ignored) { return null; }
    }

    /**
     * Sneak-use with the main hand loads a villager or force-loadable entity into the nearest
     * empty barrel. The client answers success only when such a barrel is near, so the hand
     * swings; the server does the loading. Players already carrying a barrel pass.
     */
    public static void registerLoadInteractions() {
        UseEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            if (hand != class_1268.field_5808 || !player.method_5715()) return class_1269.field_5811;
            if (BarrelPlayerCarry.isCarrying(player) || CarryOnCompat.isCarryOnCarrying(player)) return class_1269.field_5811;
            if (!isLoadableTarget(player, entity)) return class_1269.field_5811;
            if (world.field_9236) return findEmptyTransportNear(entity) != null ? class_1269.field_5812 : class_1269.field_5811;
            return tryLoadTargetIntoNearbyBarrel(player, entity) ? class_1269.field_5812 : class_1269.field_5811;
        });
    }

    private static boolean isLoadableTarget(class_1657 loader, class_1297 target) {
        // A villager qualifies when alive and either not riding or riding the loader; other
        // targets must not be the loader and must pass DaotCompat.canForceLoadIntoBarrel.
        if (target instanceof class_1646 villager) return villager.method_5805() && (!villager.method_5765() || villager.method_5854() == loader);
        if (target == loader) return false;
        if (!DaotCompat.canForceLoadIntoBarrel(target)) return false;
        return true;
    }

    /**
     * Looks 3 blocks around the target's box for living, grounded plain barrels with no rider and
     * returns the one closest by squared distance, or null.
     */
    private static TransportBarrelEntity findEmptyTransportNear(class_1297 around) {
        if (around == null || around.method_37908() == null) return null;
        class_238 search = around.method_5829().method_1014(3.0);
        return around.method_37908()
            .method_8390(TransportBarrelEntity.class, search,
                barrel -> barrel.method_5805()
                    && barrel.getBarrelState() == STATE_GROUNDED
                    && !barrel.isSpecialBarrel()
                    && !barrel.isPlayerCarried()
                    && barrel.method_31483() == null)
            .stream()
            .min((a, b) -> Double.compare(a.method_5858(around), b.method_5858(around)))
            .orElse(null);
    }

    /**
     * Returns false when no empty barrel is near or mounting fails; on success the loader gets a
     * message, and a loaded player gets one too.
     */
    private static boolean tryLoadTargetIntoNearbyBarrel(class_1657 loader, class_1297 target) {
        TransportBarrelEntity barrel = findEmptyTransportNear(target);
        if (barrel == null) return false;

        // Villagers use the unforced ride path, so this class's passenger checks apply; other
        // targets are force-seated through loadForcedRider.
        if (target instanceof class_1646 villager) {
            if (!villager.method_5804(barrel)) return false;
            barrel.lastKnownPassenger = villager.method_5667();
            // Resetting the flag makes hideRider take a fresh snapshot for this new rider instead
            // of reusing an old one.
            barrel.riderInvisSnapshotTaken = false;
            barrel.hideRider(villager);
            loader.method_7353(class_2561.method_43471("message.melrevex.villager_loaded"), true);
            return true;
        }

        if (barrel.loadForcedRider(target)) {
            loader.method_7353(class_2561.method_43471("message.melrevex.player_loaded"), true);
            if (target instanceof class_1657 loaded) {
                loaded.method_7353(class_2561.method_43471("message.melrevex.you_were_loaded"), true);
            }
            return true;
        }
        return false;
    }

    /**
     * Sets the rider invisible; mobs are also AI-disabled and silenced, players get a short
     * invisibility effect. Prior states are captured only on the first call after a reset, then
     * the rider's physics follow the barrel state.
     */
    private void hideRider(class_1297 rider) {
        rider.method_5648(true);
        if (rider instanceof class_1308 mob) {
            if (!riderInvisSnapshotTaken) {
                riderAiWasDisabled = mob.method_5987();
                riderWasSilent = mob.method_5701();
            }
            mob.method_5977(true);
            mob.method_5803(true);
        }
        if (rider instanceof class_1657 player) {
            if (!riderInvisSnapshotTaken) { riderWasInvisible = player.method_6059(class_1294.field_5905); riderInvisSnapshotTaken = true; }
            applyRiderInvisibility(player);
        } else riderInvisSnapshotTaken = true;
        syncRiderPhysics(rider);
    }

    /**
     * Per-tick re-apply of the hiding that leaves the snapshot alone.
     */
    private void refreshHiddenRider(class_1297 rider) {
        rider.method_5648(true);
        if (rider instanceof class_1308 mob) { mob.method_5977(true); mob.method_5803(true); }
        if (rider instanceof class_1657 player) applyRiderInvisibility(player);
        syncRiderPhysics(rider);
    }

    /**
     * While held, flying or carried the rider clips through blocks, has no gravity and zero
     * velocity so it stays with the barrel; grounded, both are turned off. Fall distance is reset
     * in every state.
     */
    private void syncRiderPhysics(class_1297 rider) {
        boolean ghost = isHeld() || isFlying() || isPlayerCarried();
        rider.field_5960 = ghost;
        rider.method_5875(ghost);
        rider.field_6017 = 0f;
        if (ghost) { rider.method_18799(class_243.field_1353); rider.field_6037 = true; }
    }

    private void applyRiderInvisibility(class_1657 player) {
        player.method_6092(new class_1293(class_1294.field_5905, RIDER_INVIS_TICKS, 0, false, false, false));
    }

    public void showRider(class_1297 rider) {
        // Nothing to restore when no snapshot exists and the rider is already visible.
        if (!riderInvisSnapshotTaken && !rider.method_5767()) return;
        rider.method_5648(false);
        rider.field_5960 = false;
        rider.method_5875(false);
        if (rider instanceof class_1308 mob) {
            mob.method_5977(riderAiWasDisabled);
            mob.method_5803(riderWasSilent);
        }
        // The invisibility effect is removed only if the player wasn't invisible on entering; the
        // snapshot is then cleared for the next rider.
        if (rider instanceof class_1657 player && !riderWasInvisible) player.method_6016(class_1294.field_5905);
        riderWasInvisible = false;
        riderInvisSnapshotTaken = false;
        riderAiWasDisabled = false;
        riderWasSilent = false;
    }

    /**
     * Dismounts and un-hides the rider, forgets it, and on the server discards the barrel with a
     * break sound unless already removed.
     */
    public void releaseRiderAndDiscard(class_1297 rider) {
        if (rider.method_5854() == this) rider.method_5848();
        showRider(rider);
        flightPassengerUuid = null;
        lastKnownPassenger = null;
        if (this.method_37908().field_9236 || this.method_31481()) return;
        this.method_37908().method_43128(null, this.method_23317(), this.method_23318(), this.method_23321(), class_3417.field_15215, class_3419.field_15245, 1.0f, 0.8f);
        this.method_31472();
    }

    /**
     * Same sequence as releaseRiderAndDiscard, for a player.
     */
    public void ejectRiderForShift(class_1657 player) {
        if (player.method_5854() == this) player.method_5848();
        showRider(player);
        flightPassengerUuid = null;
        lastKnownPassenger = null;
        if (this.method_37908().field_9236 || this.method_31481()) return;
        this.method_37908().method_43128(null, this.method_23317(), this.method_23318(), this.method_23321(), class_3417.field_15215, class_3419.field_15245, 1.0f, 0.8f);
        this.method_31472();
    }

    /**
     * Server only: unloads the rider, drops the kind's item half a block up with any gas fill
     * kept, plays the break sound and discards.
     */
    public void breakAndDrop() {
        if (this.method_37908().field_9236 || this.method_31481()) return;
        class_1297 passenger = this.method_31483();
        if (passenger != null) { showRider(passenger); passenger.method_5848(); }
        class_1799 drop = createDropStack();
        class_1542 dropped = new class_1542(this.method_37908(), this.method_23317(), this.method_23318() + 0.5, this.method_23321(), drop);
        this.method_37908().method_8649(dropped);
        this.method_37908().method_43128(null, this.method_23317(), this.method_23318(), this.method_23321(), class_3417.field_15215, class_3419.field_15245, 1.0f, 1.0f);
        this.method_31472();
    }

    /**
     * Grab hitboxes accept the barrel only for a forced mount; other vehicles use the default
     * behaviour.
     */
    @Override
    public boolean method_5873(class_1297 vehicle, boolean force) {
        if (vehicle instanceof BeastTitanGrabEntity) {
            if (force) return super.method_5873(vehicle, force);
            return false;
        }
        return super.method_5873(vehicle, force);
    }

    /**
     * True for anyone riding any barrel, whatever its state.
     */
    public static boolean concealsRider(class_1297 rider) {
        return rider != null && rider.method_5854() instanceof TransportBarrelEntity;
    }

    /**
     * Unlike concealsRider, true only while that barrel is held, flying or carried.
     */
    public static boolean protectsRider(class_1297 rider) {
        return rider != null && rider.method_5854() instanceof TransportBarrelEntity barrel
            && (barrel.isHeld() || barrel.isFlying() || barrel.isPlayerCarried());
    }

    /**
     * Two different barrels, or their riders, ignore each other when either barrel is held or
     * flying; a held or flying barrel also ignores anyone riding any barrel. For example a flying
     * barrel and a grounded one don't collide, while two grounded barrels do.
     */
    public static boolean ignoreMutualCollision(class_1297 a, class_1297 b) {
        TransportBarrelEntity barrelA = barrelOf(a), barrelB = barrelOf(b);
        if (barrelA != null && barrelB != null && barrelA != barrelB) return barrelA.isAirborneSibling() || barrelB.isAirborneSibling();
        if (barrelA != null && barrelA.isAirborneSibling() && concealsRider(b)) return true;
        return barrelB != null && barrelB.isAirborneSibling() && concealsRider(a);
    }

    private boolean isAirborneSibling() {
        return this.isFlying() || this.isHeld();
    }

    /**
     * The barrel itself, the barrel the entity rides, or null.
     */
    private static TransportBarrelEntity barrelOf(class_1297 entity) {
        if (entity instanceof TransportBarrelEntity barrel) return barrel;
        return entity != null && entity.method_5854() instanceof TransportBarrelEntity barrel ? barrel : null;
    }

    /**
     * This and the next override are true only while grounded, so a barrel in a hand, on a player
     * or in flight does not answer them.
     */
    @Override public boolean method_5863() { return !this.method_31481() && getBarrelState() == STATE_GROUNDED; }

    @Override
    public boolean method_30948() {
        return getBarrelState() == STATE_GROUNDED;
    }

    @Override public boolean method_5810() { return false; }

    /**
     * Refuses the holding beast's pilot and, while carried, the carrying player; otherwise takes
     * one player or villager into an empty plain barrel in any of the four states.
     */
    @Override protected boolean method_5818(class_1297 passenger) {
        if (passenger == null) return false;
        if (isBeastTitanPilot(passenger, peekHoldingBeast())) return false;
        if (getBarrelState() == STATE_PLAYER_CARRIED) {
            if (passenger instanceof class_1657 player && isCarriedBy(player)) return false;
            if (this.getHolderUuid().filter(passenger.method_5667()::equals).isPresent()) return false;
        }
        return this.method_5685().isEmpty() && !isSpecialBarrel() && isAllowedRider(passenger)
            && (getBarrelState() == STATE_GROUNDED || getBarrelState() == STATE_FLYING
            || getBarrelState() == STATE_HELD || getBarrelState() == STATE_PLAYER_CARRIED);
    }

    /**
     * After the base removal the server un-hides the leaving passenger; a remembered rider who no
     * longer passes the force-load check is forgotten so keepForcedRider won't pull them back.
     */
    @Override protected void method_5793(class_1297 passenger) {
        super.method_5793(passenger);
        if (this.method_37908().field_9236 || passenger == null) return;
        showRider(passenger);
        if (lastKnownPassenger != null && lastKnownPassenger.equals(passenger.method_5667()) && !DaotCompat.canForceLoadIntoBarrel(passenger)) {
            lastKnownPassenger = null;
            if (flightPassengerUuid != null && flightPassengerUuid.equals(passenger.method_5667())) flightPassengerUuid = null;
        }
    }

    /**
     * True when the occupant already rides this barrel; refuses missing, dead, disallowed, pilot
     * or otherwise-riding occupants, and force-seats the rest.
     */
    private boolean tryMountOccupant(class_1297 occupant) {
        if (occupant == null || !occupant.method_5805() || !isAllowedRider(occupant)) return false;
        if (isBeastTitanPilot(occupant, peekHoldingBeast())) return false;
        if (occupant.method_5854() == this) return true;
        if (occupant.method_5765()) return false;
        return occupant.method_5873(this, true);
    }

    /**
     * The rider sits 0.08 above the barrel's origin.
     */
    @Override protected class_243 method_52533(class_1297 passenger, class_4048 dimensions, float scaleFactor) { return new class_243(0, 0.08, 0); }

    @Override public void method_5644(class_1297 passenger) {}

    /**
     * Only grounded barrels respond. Server order: carry mods, placing while carrying, pick-up,
     * gas syringe, explosive ignition, refusals for special kinds, rider unload or exit, then a
     * non-sneaking player entering. Any other rider, or a sneaking player at an empty barrel, gets
     * the failing result.
     */
    @Override
    public class_1269 method_5688(class_1657 player, class_1268 hand) {
        if (getBarrelState() != STATE_GROUNDED) return class_1269.field_5811;
        // The client mirrors pick-up so it can dismount the player and note the carry before the
        // server confirms.
        if (this.method_37908().field_9236) {
            if (player.method_5854() == this && (BarrelPlayerCarry.canPickup(player) || BarrelPlayerCarry.isCarrying(player))) {
                player.method_5848();
            }
            if (BarrelPlayerCarry.canPickup(player)) BarrelPlayerCarry.noteCarried(player, this);
            return class_1269.field_5812;
        }
        if (CarryOnCompat.isCarryOnCarrying(player)) return class_1269.field_5812;
        if (BarrelPlayerCarry.isCarrying(player)) {
            // While carrying, only sneaking places the barrel; either way the click is consumed.
            if (player.method_5715()) BarrelPlayerCarry.tryPlace(player);
            return class_1269.field_5812;
        }
        if (BarrelPlayerCarry.canPickup(player) && BarrelPlayerCarry.tryPickup(player, this)) {
            if (player.method_5854() == this) player.method_5848();
            return class_1269.field_5812;
        }
        class_1799 stack = player.method_5998(hand);
        if (isGas()) {
            if (DaotCompat.tryFillGasBarrelFromSyringe(this, player, hand)) return class_1269.field_5812;
            player.method_7353(class_2561.method_43471(isGasFilled() ? "message.melrevex.gas_no_enter" : "message.melrevex.gas_needs_syringe"), true);
            return class_1269.field_5812;
        }
        if (isExplosive()) {
            // Holding the item matched here ignites the barrel: a sound with pitch 0.8 to 1.2, one
            // point of durability, then detonation in place.
            if (stack.method_31574(class_1802.field_8884)) {
                this.method_37908().method_43128(null, this.method_23317(), this.method_23318(), this.method_23321(), class_3417.field_15145, class_3419.field_15245, 1.0f, this.method_37908().field_9229.method_43057() * 0.4f + 0.8f);
                stack.method_7970(1, player, class_1309.method_56079(hand));
                detonate((class_3218) this.method_37908());
                return class_1269.field_5812;
            }
            player.method_7353(class_2561.method_43471("message.melrevex.explosive_no_enter"), true);
            return class_1269.field_5812;
        }
        if (isSmoke()) {
            player.method_7353(class_2561.method_43471("message.melrevex.flashbang_no_enter"), true);
            return class_1269.field_5812;
        }
        if (isCluster()) {
            player.method_7353(class_2561.method_43471("message.melrevex.cluster_no_enter"), true);
            return class_1269.field_5812;
        }
        class_1297 passenger = this.method_31483();
        // A loaded villager is set down at the barrel with its rotation kept and is forgotten.
        if (passenger instanceof class_1646 villager) {
            showRider(villager);
            villager.method_5848();
            villager.method_5808(this.method_23317(), this.method_23318(), this.method_23321(), villager.method_36454(), villager.method_36455());
            lastKnownPassenger = null;
            player.method_7353(class_2561.method_43471("message.melrevex.villager_unloaded"), true);
            return class_1269.field_5812;
        }
        // Another player inside can be unloaded only if they pass the force-load check; otherwise
        // the click fails.
        if (passenger instanceof class_1657 rider && rider != player) {
            if (!DaotCompat.canForceLoadIntoBarrel(rider)) return class_1269.field_5814;
            unloadForcedPlayer(rider);
            player.method_7353(class_2561.method_43471("message.melrevex.player_unloaded"), true);
            return class_1269.field_5812;
        }
        if (passenger == player) {
            // A player who passes the force-load check cannot leave on their own.
            if (DaotCompat.canForceLoadIntoBarrel(player)) {
                player.method_7353(class_2561.method_43471("message.melrevex.cannot_exit_cuffed"), true);
                return class_1269.field_5814;
            }
            showRider(player);
            player.method_5848();
            player.method_7353(class_2561.method_43471("message.melrevex.exited"), true);
            lastKnownPassenger = null;
            return class_1269.field_5812;
        }
        if (passenger != null) return class_1269.field_5814;
        // Entering needs an empty barrel, no sneaking and not being a beast pilot; the snapshot is
        // reset before hiding the new rider.
        if (!player.method_5715() && !isBeastTitanPilot(player)) {
            if (player.method_5804(this)) {
                lastKnownPassenger = player.method_5667();
                riderInvisSnapshotTaken = false;
                hideRider(player);
                player.method_7353(class_2561.method_43471("message.melrevex.entered_hidden"), true);
                return class_1269.field_5812;
            }
            return class_1269.field_5814;
        }
        return class_1269.field_5814;
    }

    /**
     * Pilots are refused. The rider leaves any previous vehicle, escorting stops and that
     * vehicle's passengers are rebroadcast with errors ignored; then the rider is force-seated and
     * hidden with a fresh snapshot.
     */
    private boolean loadForcedRider(class_1297 rider) {
        if (isBeastTitanPilot(rider)) return false;
        if (rider instanceof class_1657 player) DaotCompat.allowDismount(player);
        if (rider.method_5765()) {
            class_1297 previousVehicle = rider.method_5854();
            rider.method_5848();
            DaotCompat.stopEscorting(rider);
            try { HandcuffsTracker.broadcastPassengerSync(previousVehicle); } catch (Throwable ignored) {}
        }
        if (!rider.method_5873(this, true)) return false;
        lastKnownPassenger = rider.method_5667();
        riderInvisSnapshotTaken = false;
        hideRider(rider);
        return true;
    }

    /**
     * Opens dismounting first, then un-hides, dismounts, sets the player at the barrel's position
     * and tells them.
     */
    private void unloadForcedPlayer(class_1657 rider) {
        DaotCompat.allowDismount(rider);
        showRider(rider);
        rider.method_5848();
        rider.method_5808(this.method_23317(), this.method_23318(), this.method_23321(), rider.method_36454(), rider.method_36455());
        lastKnownPassenger = null;
        rider.method_7353(class_2561.method_43471("message.melrevex.you_were_unloaded"), true);
    }

    /**
     * Pulls a remembered force-loadable rider back in when they slipped out, unless they are the
     * carrier, already inside or the holding beast's pilot.
     */
    private void keepForcedRider(class_3218 world) {
        if (lastKnownPassenger == null) return;
        class_1297 entity = world.method_14190(lastKnownPassenger);
        if (entity == null || !DaotCompat.canForceLoadIntoBarrel(entity) || !entity.method_5805()) return;
        if (isPlayerCarried() && this.getHolderUuid().filter(entity.method_5667()::equals).isPresent()) return;
        if (entity.method_5854() == this) return;
        if (isBeastTitanPilot(entity, peekHoldingBeast())) return;
        if (entity.method_5765()) {
            if (entity instanceof class_1657 player) DaotCompat.allowDismount(player);
            entity.method_5848();
        }
        entity.method_5873(this, true);
        hideRider(entity);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // Held and carried barrels clip through blocks; a flying one keeps whatever
        // tickFlyingServer last chose; for grounded barrels clipping is turned off.
        this.field_5960 = isHeld() || isPlayerCarried() || (isFlying() && this.field_5960);

        // The client runs carry-follow and grounded movement itself for smooth motion, adds
        // kind-specific particles (a plain barrel gets one per flying tick) and returns before any
        // server logic.
        if (this.method_37908().field_9236) {
            if (isPlayerCarried()) tickPlayerCarriedFollow();
            else if (!isHeld() && !isFlying()) tickGroundedPhysics();
            if (isExplosive()) spawnExplosiveClientVfx();
            else if (isGas()) spawnGasClientVfx();
            else if (isSmoke()) spawnSmokeClientVfx();
            else if (isFlying()) {
                this.method_37908().method_8406(class_2398.field_11204, this.method_23317(), this.method_23318() + 0.5, this.method_23321(), 0, 0, 0);
            }
            return;
        }

        if (!(this.method_37908() instanceof class_3218 sw)) return;

        // Flight is only checked for registration here; the flight step itself comes through
        // tickFlightFromWorldTick.
        switch (getBarrelState()) {
            case STATE_HELD -> tickHeldServer(sw);
            case STATE_FLYING -> FlyingBarrelTracker.ensure(this);
            case STATE_PLAYER_CARRIED -> tickPlayerCarriedServer(sw);
            default -> tickGroundedServer(sw);
        }
    }

    /** Pick up this barrel and carry it. */
    public void beginPlayerCarry(class_1657 player) {
        // Leaves any hand or vehicle, takes the carrier out if they were inside, and switches to
        // carried with clipping on and gravity off, then moves to the hold spot and keeps any
        // other rider hidden.
        dismountBeastHand();
        if (this.method_5765()) this.method_5848();
        if (player.method_5854() == this) { showRider(player); player.method_5848(); }
        // The carrier is no longer the remembered rider, so they won't be pulled back in.
        if (lastKnownPassenger != null && lastKnownPassenger.equals(player.method_5667())) lastKnownPassenger = null;
        this.field_5960 = true;
        this.method_5875(true);
        this.setBarrelState(STATE_PLAYER_CARRIED);
        this.setHolderUuid(player.method_5667());
        this.holdingBeastUuid = null;
        this.flyTicks = 0;
        this.method_18799(class_243.field_1353); this.field_6037 = true;
        class_243 hold = BarrelPlayerCarry.holdPosition(player);
        this.method_5814(hold.field_1352, hold.field_1351, hold.field_1350);
        this.method_36456(player.field_6283);
        class_1297 riderEntity = this.method_31483();
        if (riderEntity == player) { player.method_5848(); riderEntity = this.method_31483(); }
        if (riderEntity != null) { lastKnownPassenger = riderEntity.method_5667(); hideRider(riderEntity); }
        BarrelPlayerCarry.noteCarried(player, this);
    }

    /** Put the carried barrel back on the ground. */
    public void placeFromPlayer(double x, double y, double z, float yaw) {
        // The holder is read before clearing so BarrelPlayerCarry can drop its record for that
        // player.
        UUID holder = getHolderUuid().orElse(null);
        this.setBarrelState(STATE_GROUNDED);
        this.setHolderUuid(null);
        this.method_5875(false);
        this.field_5960 = false;
        this.method_5814(x, y, z);
        this.method_36456(yaw);
        this.method_18799(class_243.field_1353); this.field_6037 = true;
        if (holder != null) BarrelPlayerCarry.clearCarried(holder);
    }

    private void tickPlayerCarriedServer(class_3218 sw) {
        this.field_5960 = true;
        this.method_5875(true);
        tickPlayerCarriedFollow();
    }

    /**
     * Runs on both sides. A missing, dead or spectating holder, or one riding something else,
     * makes the server set the barrel down where it is; otherwise it moves to the hold spot each
     * tick, facing the holder's body yaw with zero pitch.
     */
    private void tickPlayerCarriedFollow() {
        Optional<UUID> holderId = getHolderUuid();
        if (holderId.isEmpty()) {
            if (!this.method_37908().field_9236) placeFromPlayer(this.method_23317(), this.method_23318(), this.method_23321(), this.method_36454());
            return;
        }
        class_1657 holder = this.method_37908().method_18470(holderId.get());
        if (holder == null || !holder.method_5805() || holder.method_7325()) {
            if (!this.method_37908().field_9236) placeFromPlayer(this.method_23317(), this.method_23318(), this.method_23321(), this.method_36454());
            return;
        }
        // A holder riding this barrel is dismounted, since they can't carry it and sit inside at
        // once.
        if (holder.method_5854() == this) holder.method_5848();
        else if (holder.method_5765()) { if (!this.method_37908().field_9236) placeFromPlayer(this.method_23317(), this.method_23318(), this.method_23321(), this.method_36454()); return; }
        BarrelPlayerCarry.noteCarried(holder, this);
        class_243 target = BarrelPlayerCarry.holdPosition(holder);
        this.method_5814(target.field_1352, target.field_1351, target.field_1350);
        this.method_36456(holder.field_6283);
        this.field_5982 = holder.field_6283;
        this.method_36457(0.0f);
        this.field_6004 = 0.0f;
        this.method_22862();
        this.method_18799(class_243.field_1353); this.field_6037 = true;
        if (!this.method_37908().field_9236 && this.method_37908() instanceof class_3218 sw) {
            // Re-applies a 15-tick effect at amplifier 1 to the holder every tick, so it lapses
            // soon after carrying ends.
            holder.method_6092(new class_1293(class_1294.field_5909, 15, 1, false, false, false));
            keepForcedRider(sw);
            class_1297 riderEntity = this.method_31483();
            if (riderEntity == holder) {
                holder.method_5848();
                riderEntity = this.method_31483();
            }
            // With nobody seated, the remembered rider is re-seated when alive, allowed, not
            // riding and not the holder.
            if (riderEntity == null && lastKnownPassenger != null) {
                class_1297 stored = sw.method_14190(lastKnownPassenger);
                if (stored != null && isAllowedRider(stored) && stored.method_5805() && !stored.method_5765()
                    && stored != holder && !stored.method_5667().equals(holder.method_5667())) {
                    stored.method_5873(this, true);
                    hideRider(stored);
                    syncRiderPhysics(stored);
                    riderEntity = stored;
                }
            }
            if (riderEntity != null && riderEntity != holder && !riderEntity.method_5667().equals(holder.method_5667())) {
                refreshHiddenRider(riderEntity);
            }
        }
    }

    /**
     * A seated rider is kept hidden and remembered; an empty barrel tries to pull its forced rider
     * back; movement then runs with impact checks.
     */
    private void tickGroundedServer(class_3218 sw) {
        class_1297 passenger = this.method_31483();
        if (passenger != null) {
            refreshHiddenRider(passenger);
            lastKnownPassenger = passenger.method_5667();
        } else {
            keepForcedRider(sw);
        }
        tickGroundedPhysics(sw);
    }

    /** Client-side grounded physics, without careless-impact checks. */
    private void tickGroundedPhysics() { tickGroundedPhysics(null); }

    /**
     * Horizontal speed keeps 98% and vertical loses 0.04 before moving; on the ground horizontal
     * speed drops to 55% and is zeroed below 0.001. For example 0.01 becomes 0.0098, then 0.00539
     * after touching down.
     */
    private void tickGroundedPhysics(class_3218 sw) {
        this.field_5960 = false;
        this.method_5875(false);
        class_243 velocity = this.method_18798();
        this.method_18800(velocity.field_1352 * 0.98, velocity.field_1351 - 0.04, velocity.field_1350 * 0.98);
        // Airborne state, fall distance and vertical speed are read before moving, since landing
        // resets them.
        boolean wasAirborne = !this.method_24828();
        float fallDistanceBeforeMove = this.field_6017;
        double verticalBeforeMove = this.method_18798().field_1351;
        this.method_5784(class_1313.field_6308, this.method_18798());
        if (this.method_24828()) {
            class_243 landed = this.method_18798();
            double lx = landed.field_1352 * 0.55, lz = landed.field_1350 * 0.55;
            if (lx * lx + lz * lz < 1.0e-6) { lx = 0; lz = 0; }
            this.method_18800(lx, landed.field_1351, lz);
        }
        // Only the landing tick checks for an accidental trigger; if that removed the barrel,
        // nothing more is touched.
        if (wasAirborne && this.method_24828()) {
            if (sw != null) {
                maybeCarelessGroundImpact(sw, fallDistanceBeforeMove, verticalBeforeMove);
                if (this.method_31481()) return;
            }
            this.field_6017 = 0.0F;
        }
        this.field_6037 = true;
    }

    /**
     * Only explosive, cluster, filled gas and flashbang barrels can trigger. With a minimum fall
     * of 0 or less, a fall over 0.05 or a fall speed of 0.15 or more qualifies; otherwise the fall
     * must reach the minimum. The chance is a percentage: 25 triggers when the roll times 100 is
     * below 25.
     */
    private void maybeCarelessGroundImpact(class_3218 sw, float fallDistanceBeforeMove, double verticalVelocity) {
        if (!isExplosive() && !isCluster() && !(isGas() && isGasFilled()) && !isSmoke()) return;
        float minFall = MelreVexConfig.get().carelessDetonateMinFall;
        if (minFall <= 0f ? (fallDistanceBeforeMove <= 0.05f && verticalVelocity > -0.15) : fallDistanceBeforeMove < minFall) return;
        float chance = MelreVexConfig.get().carelessDetonateChance;
        if (chance <= 0f || sw.field_9229.method_43057() * 100f >= chance) return;
        if (isExplosive()) detonate(sw);
        else if (isCluster()) splitCluster(sw);
        else if (isSmoke()) releaseSmoke(sw);
        else releaseGas(sw);
    }

    /**
     * Lets go when the beast is gone, dead or out of its rock-throw sequence: a known beast
     * cancels its session, otherwise the barrel falls back softly.
     */
    private void tickHeldServer(class_3218 sw) {
        BeastTitanEntity beast = resolveHoldingBeast(sw);
        if (beast == null || !beast.method_5805() || !beast.isInRockThrowSequence()) {
            if (beast != null) BarrelThrowSession.cancelAndRelease(beast);
            else releaseHoldSoft();
            return;
        }
        attachToBeastHand(beast);
        BeastTitanGrabEntity grabEntity = beast.getGrabHitboxEntity();
        class_243 hand = BarrelBeastBridge.getHandFollowPos(beast);
        // With no bridged hand position, 40% of the beast's height above its feet is used.
        if (hand == null) hand = beast.method_19538().method_1031(0.0, beast.method_17682() * 0.4, 0.0);
        // A barrel riding the hand is moved by the mount, so only velocity and yaw are set.
        if (holdIndex == 0 && this.method_5854() instanceof BeastTitanGrabEntity) {
            this.method_18799(class_243.field_1353);
            this.field_6037 = true;
            this.method_36456(beast.method_36454());
        } else {
            // Stacked barrels alternate sides along the beast's sideways axis and rise with their
            // index: slot 1 goes 1.45 to one side and 0.35 up, slot 2 goes 1.8 to the other side
            // and 0.7 up.
            if (holdIndex > 0) {
                float yawR = beast.method_36454() * 0.017453292F;
                double rightX = -Math.cos(yawR), rightZ = -Math.sin(yawR);
                double side = (holdIndex % 2 == 1 ? 1.0 : -1.0) * (1.1 + holdIndex * 0.35);
                double up = 0.35 * holdIndex;
                hand = hand.method_1031(rightX * side, up, rightZ * side);
            } else if (grabEntity != null && !grabEntity.method_31481()) {
                hand = new class_243(grabEntity.method_23317(), grabEntity.method_23318() + grabEntity.method_17682() * 0.5 - this.method_17682() * 0.5, grabEntity.method_23321());
            } else {
                hand = hand.method_1031(0.0, -this.method_17682() * 0.5, 0.0);
            }
            class_243 current = this.method_19538();
            // Covers 65% of the gap each tick, so a 2-block gap shrinks to 0.7 after one tick.
            class_243 smoothed = current.method_35590(hand, 0.65);
            this.method_5814(smoothed.field_1352, smoothed.field_1351, smoothed.field_1350);
            this.method_18799(class_243.field_1353); this.field_6037 = true;
            this.method_36456(beast.method_36454());
        }
        // Ejects a pilot, re-seats a remembered non-pilot rider or forgets a remembered pilot,
        // then refreshes the hiding.
        class_1297 passenger = this.method_31483();
        if (isBeastTitanPilot(passenger, beast)) { ejectBeastPilot(passenger, beast); passenger = this.method_31483(); }
        if (passenger == null && lastKnownPassenger != null && !isBeastTitanPilot(lastKnownPassenger, beast, sw)) {
            class_1297 stored = sw.method_14190(lastKnownPassenger);
            if (tryMountOccupant(stored)) { hideRider(stored); passenger = stored; }
        } else if (isBeastTitanPilot(lastKnownPassenger, beast, sw)) lastKnownPassenger = null;
        if (passenger != null && passenger.method_5854() == this && !isBeastTitanPilot(passenger, beast)) refreshHiddenRider(passenger);
        // In phase 2 the slot-0 barrel marks the hold and prompts the thrower every 20 ticks; with
        // charging on, the prompt shows the rounded charge percentage (0.734 shows 73), otherwise
        // a count when more than one barrel remains.
        if (holdIndex == 0 && beast.getRockThrowPhase() == 2) {
            BarrelThrowSession.markPhase2Hold(beast, sw);
            if (holdPromptCooldown > 0) { holdPromptCooldown--; return; }
            if (beast.method_5642() instanceof class_1657 thrower) {
                int total = BarrelThrowSession.remainingCount(beast, sw);
                if (ModGameRules.throwCharge()) {
                    float ratio = BarrelThrowSession.getThrowCharge(beast, sw);
                    thrower.method_7353(class_2561.method_43469("message.melrevex.attack_to_throw_charge", Math.round(ratio * 100f), total), true);
                } else if (total > 1) {
                    thrower.method_7353(class_2561.method_43469("message.melrevex.attack_to_throw_stack", total), true);
                } else {
                    thrower.method_7353(class_2561.method_43471("message.melrevex.attack_to_throw"), true);
                }
                holdPromptCooldown = 20;
            }
        }
    }

    /**
     * Uses the cached beast when alive; otherwise scans 96 blocks around for active sessions
     * holding this barrel and caches the first match.
     */
    private BeastTitanEntity resolveHoldingBeast(class_3218 sw) {
        if (holdingBeastUuid != null) {
            class_1297 entity = sw.method_14190(holdingBeastUuid);
            if (entity instanceof BeastTitanEntity beast && beast.method_5805()) return beast;
        }
        for (BeastTitanEntity candidate : sw.method_8390(BeastTitanEntity.class,
            this.method_5829().method_1014(96.0), BarrelThrowSession::isActive)) {
            if (BarrelThrowSession.isHolding(candidate, this)) { holdingBeastUuid = candidate.method_5667(); return candidate; }
        }
        return null;
    }

    /**
     * Entry point for one server flight step.
     */
    public void tickFlightFromWorldTick(class_3218 sw) { tickFlyingServer(sw); }

    /**
     * Chooses clipping, applies drag and gravity, moves, keeps the rider seated, plays sound and
     * particles, then decides whether to impact.
     */
    private void tickFlyingServer(class_3218 sw) {
        flyTicks++;
        this.method_5875(true);
        // Ready means the barrel's block is loaded and the chunk at position plus velocity is
        // ready to tick.
        boolean destinationReady = sw.method_37118(this.method_24515()) && sw.method_39998(new class_1923(class_2338.method_49638(this.method_19538().method_1019(this.method_18798()))));

        boolean insideThrowerBeast = isInsideThrowerBeast(sw);
        boolean groundedBelow = hasSolidSupportBelow(0.35);
        // Clipping is used when that chunk isn't ready or while the barrel still overlaps the
        // thrower with no ground close below; when clipping switches off, the barrel is first
        // lifted out of any solid block.
        boolean needNoClip = !destinationReady || (insideThrowerBeast && !groundedBelow);
        if (this.field_5960 && !needNoClip) unstickFromSolid(sw);
        this.field_5960 = needNoClip;

        FlyingBarrelTracker.loadPath(sw, this.method_23317(), this.method_23318(), this.method_23321(), this.method_18798());
        class_243 velocity = this.method_18798();
        // Horizontal speed is multiplied by AIR_DRAG and projectileGravity is taken from vertical
        // speed; the same vector is stored and used for the move.
        class_243 next = new class_243(velocity.field_1352 * BarrelThrowPhysics.AIR_DRAG, velocity.field_1351 - projectileGravity, velocity.field_1350 * BarrelThrowPhysics.AIR_DRAG);
        this.method_18799(next);
        this.method_5784(class_1313.field_6308, next);
        this.field_6037 = true;
        this.method_43391(this.method_23317(), this.method_23318(), this.method_23321());
        ensureFlightPassenger(sw);
        if (flyTicks % 8 == 0) sw.method_43128(null, this.method_23317(), this.method_23318(), this.method_23321(), ModSounds.BARREL_FLIGHT, class_3419.field_15248, 0.55f, 1.1f + sw.field_9229.method_43057() * 0.2f);
        if (isExplosive()) {
            sw.method_14199(class_2398.field_11240, this.method_23317(), this.method_23318() + 0.45, this.method_23321(), 8, 0.28, 0.22, 0.28, 0.03);
            sw.method_14199(class_2398.field_11237, this.method_23317(), this.method_23318() + 0.35, this.method_23321(), 4, 0.22, 0.18, 0.22, 0.02);
        } else if (isGas() && isGasFilled()) {
            sw.method_14199(DannysAot.NAPE_STEAM_PARTICLE, this.method_23317(), this.method_23318() + 0.45, this.method_23321(), 6, 0.3, 0.25, 0.3, 0.02);
            sw.method_14199(DannysAot.NAPE_STEAM_PARTICLE, this.method_23317(), this.method_23318() + 0.4, this.method_23321(), 0, 0, 0.1, 0, 1.0);
        } else if (isSmoke()) {
            sw.method_14199(class_2398.field_11207, this.method_23317(), this.method_23318() + 0.5, this.method_23321(), 4, 0.22, 0.18, 0.22, 0.02);
            sw.method_14199(class_2398.field_29644, this.method_23317(), this.method_23318() + 0.45, this.method_23321(), 3, 0.2, 0.15, 0.2, 0.01);
        } else sw.method_14199(class_2398.field_11204, this.method_23317(), this.method_23318() + 0.4, this.method_23321(), 2, 0.15, 0.1, 0.15, 0.01);
        // The flight cap forces an impact; below it, an unloaded block skips landing, and
        // overlapping the thrower with no support within 0.2 keeps flying.
        if (flyTicks > BarrelThrowPhysics.MAX_FLIGHT_TICKS) { onImpact(sw); return; }
        if (!sw.method_37118(this.method_24515())) return;
        if (insideThrowerBeast && !groundedBelow && !hasSolidSupportBelow(0.2)) return;
        if (shouldLand(next)) onImpact(sw);
    }

    /**
     * True when this box intersects the living thrower's box grown by 1.25 blocks on each side.
     */
    private boolean isInsideThrowerBeast(class_3218 sw) {
        if (holdingBeastUuid == null) return false;
        class_1297 entity = sw.method_14190(holdingBeastUuid);
        if (!(entity instanceof BeastTitanEntity beast) || !beast.method_5805()) return false;
        return beast.method_5829().method_1014(1.25).method_994(this.method_5829());
    }

    /**
     * If the block at the feet or the one above is solid, scans up to 96 blocks upward for two
     * stacked air blocks and sets the barrel 0.05 above the lower; if none is found it stays put.
     */
    private void unstickFromSolid(class_3218 sw) {
        class_2338 feet = class_2338.method_49637(this.method_23317(), this.method_23318() + 0.05, this.method_23321());
        if (!sw.method_8320(feet).method_26212(sw, feet) && !sw.method_8320(feet.method_10084()).method_26212(sw, feet.method_10084())) return;
        class_2338.class_2339 cursor = feet.method_25503();
        for (int i = 0; i < 96; i++) {
            cursor.method_33098(cursor.method_10264() + 1);
            if (sw.method_22347(cursor) && sw.method_22347(cursor.method_10084())) {
                this.method_5814(this.method_23317(), cursor.method_10264() + 0.05, this.method_23321());
                this.method_43391(this.method_23317(), this.method_23318(), this.method_23321());
                return;
            }
        }
    }

    /**
     * Past the flight cap, a barrel rising faster than 0.05, or with no support within 0.35, does
     * not land. Otherwise it lands when on the ground or blocked sideways, or when falling faster
     * than 0.15 with support within 0.2.
     */
    private boolean shouldLand(class_243 velocity) {
        if (flyTicks > BarrelThrowPhysics.MAX_FLIGHT_TICKS) return true;
        if (velocity.field_1351 > 0.05) return false;
        if (!hasSolidSupportBelow(0.35)) return false;
        if (this.method_24828() || this.field_5992) return true;
        return velocity.field_1351 < -0.15 && hasSolidSupportBelow(0.2);
    }

    /**
     * Casts nine rays from 0.05 above the feet down to maxGap below, at the centre and at both
     * edges (inset 0.05) of the box in x and z; any block hit counts as support.
     */
    private boolean hasSolidSupportBelow(double maxGap) {
        class_238 box = this.method_5829();
        double footY = box.field_1322;
        double[] xs = { this.method_23317(), box.field_1323 + 0.05, box.field_1320 - 0.05 };
        double[] zs = { this.method_23321(), box.field_1321 + 0.05, box.field_1324 - 0.05 };
        for (double x : xs) for (double z : zs) {
            class_243 start = new class_243(x, footY + 0.05, z), end = new class_243(x, footY - maxGap, z);
            class_3965 hit = this.method_37908().method_17742(new class_3959(start, end,
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this));
            if (hit.method_17783() == class_239.class_240.field_1332) return true;
        }
        return false;
    }

    /**
     * Keeps the launch rider seated and hidden; a rider who turns out to be the thrower's pilot is
     * dropped from both records instead.
     */
    private void ensureFlightPassenger(class_3218 sw) {
        if (flightPassengerUuid == null) return;
        class_1297 passenger = sw.method_14190(flightPassengerUuid);
        if (passenger == null || !passenger.method_5805()) return;
        if (isBeastTitanPilot(passenger, resolveThrowerBeast(sw))) { flightPassengerUuid = null; if (lastKnownPassenger != null && lastKnownPassenger.equals(passenger.method_5667())) lastKnownPassenger = null; return; }
        if (passenger.method_5854() == this) refreshHiddenRider(passenger);
        else if (!passenger.method_5765() && tryMountOccupant(passenger)) refreshHiddenRider(passenger);
    }

    /**
     * Returns to grounded with holder, beast, flight ticks and stack slot cleared; a recorded
     * scoop origin becomes the current and previous position, so the barrel reappears where it was
     * picked up, and any rider stays hidden.
     */
    public void releaseHoldSoft() {
        dismountBeastHand();
        this.setBarrelState(STATE_GROUNDED);
        this.setHolderUuid(null);
        this.holdingBeastUuid = null;
        this.field_5960 = false;
        this.method_5875(false);
        this.method_18799(class_243.field_1353);
        this.flyTicks = 0;
        this.holdIndex = 0;
        if (hasScoopOrigin) {
            this.method_5814(scoopOriginX, scoopOriginY, scoopOriginZ);
            this.method_43391(scoopOriginX, scoopOriginY, scoopOriginZ);
            this.field_6014 = scoopOriginX; this.field_6036 = scoopOriginY; this.field_5969 = scoopOriginZ;
            hasScoopOrigin = false;
        }
        class_1297 passenger = this.method_31483();
        if (passenger != null) {
            passenger.field_5960 = false;
            passenger.method_5875(false);
            refreshHiddenRider(passenger);
        }
    }

    /**
     * Special kinds resolve through their own handlers and return; the velocity at impact is kept
     * for the cluster split before being zeroed.
     */
    private void onImpact(class_3218 sw) {
        this.field_5960 = false;
        this.method_5875(false);
        class_243 impactVel = this.method_18798();
        this.method_18799(class_243.field_1353);
        this.setHolderUuid(null);
        this.holdingBeastUuid = null;
        this.flyTicks = 0;
        FlyingBarrelTracker.stop(this.method_5667());
        if (isExplosive()) { detonate(sw); return; }
        if (isGas()) { releaseGas(sw); return; }
        if (isSmoke()) { releaseSmoke(sw); return; }
        if (isCluster()) { splitCluster(sw, impactVel); return; }

        // A plain barrel lands: sound, screen shake 0.55 within 48 blocks, particles, then
        // optional terrain damage.
        this.setBarrelState(STATE_GROUNDED);
        sw.method_43128(null, this.method_23317(), this.method_23318(), this.method_23321(), ModSounds.BARREL_LAND, class_3419.field_15245, 1.6f, 0.85f);
        BarrelShakePayload.sendToNearby(sw, this.method_23317(), this.method_23318(), this.method_23321(), 0.55f, 48.0);
        sw.method_14199(class_2398.field_17430, this.method_23317(), this.method_23318() + 0.5, this.method_23321(), 40, 0.6, 0.4, 0.6, 0.02);
        if (MelreVexConfig.get().impactTerrainDamage) {
            class_2338 base = this.method_24515();
            // Breaks with drops each non-air block of hardness at least 0 and below 3 in the 3x3
            // area at the barrel's level and the layer under it; unbreakable blocks report
            // negative hardness and stay.
            for (class_2338 pos : class_2338.method_10097(base.method_10069(-1, -1, -1), base.method_10069(1, 0, 1))) {
                class_2680 state = sw.method_8320(pos);
                float hard = state.method_26214(sw, pos);
                if (!state.method_26215() && hard >= 0 && hard < 3.0f) sw.method_22352(pos, true);
            }
        }

        // The launch rider is preferred over the remembered one, and is looked up by UUID when not
        // seated.
        UUID riderId = flightPassengerUuid != null ? flightPassengerUuid : lastKnownPassenger;
        flightPassengerUuid = null;
        class_1297 passenger = this.method_31483();
        if (passenger == null && riderId != null) passenger = sw.method_14190(riderId);
        if (passenger != null && passenger.method_5805()) {
            // A villager may be taken by the colossal transformation, which ends the landing here;
            // otherwise it only gets shifter impact health.
            if (passenger instanceof class_1646 villager
                && BarrelVillagerShift.tryColossalOnImpact(this, villager, sw)) {
                return;
            }
            passenger.field_6017 = 0f;
            if (passenger instanceof class_1646 villager) {
                BarrelVillagerShift.applyShifterImpactHealth(villager, sw);
            }
            // The rider is re-seated and stays hidden in the now grounded barrel; a server player
            // gets the landing window and a message.
            tryMountOccupant(passenger);
            passenger.field_5960 = false;
            passenger.method_5875(false);
            passenger.method_18799(class_243.field_1353);
            refreshHiddenRider(passenger);
            lastKnownPassenger = passenger.method_5667();
            if (passenger instanceof class_3222 sp) {
                ShiftWindowTracker.onLanded(sp);
                sp.method_7353(class_2561.method_43471("message.melrevex.landed_inside"), true);
            }
        } else lastKnownPassenger = null;
    }

    /**
     * Guarded by detonating, removal and kind. The rider leaves and records clear first, chain
     * targets are collected before the blast, the barrel is discarded, then each collected
     * explosive still present detonates in turn.
     */
    private void detonate(class_3218 sw) {
        if (detonating || this.method_31481() || !isExplosive()) return;
        detonating = true;
        double x = this.method_23317(), y = this.method_23318(), z = this.method_23321();

        class_1297 rider = this.method_31483();
        if (rider != null) {
            if (rider instanceof class_1657 player) DaotCompat.allowDismount(player);
            showRider(rider);
            rider.method_5848();
        }
        flightPassengerUuid = null;
        lastKnownPassenger = null;
        holdingBeastUuid = null;
        FlyingBarrelTracker.stop(this.method_5667());

        // Collected before the blast; barrels it removes are then skipped by the removed check
        // below.
        List<TransportBarrelEntity> chain = collectChainTargets(sw, x, y, z);
        spawnDetonationVfx(sw, x, y, z);
        // A configured power under 1 falls back to 20.
        float power = MelreVexConfig.get().explosiveBlastPower;
        if (power < 1f) power = EXPLOSIVE_BLAST_POWER;
        sw.method_8537(this, x, y, z, power, false, class_1937.class_7867.field_40891);
        BarrelShakePayload.sendToNearby(sw, x, y, z, 1.8f, 96.0);
        this.method_31472();

        for (TransportBarrelEntity other : chain) {
            if (other.method_31481() || !other.isExplosive()) continue;
            other.detonate(sw);
        }
    }

    /**
     * Radius is twice the blast power, so 20 gives 40 blocks and a squared limit of 1600; returns
     * explosive barrels in that sphere other than this one that are not removed or already
     * detonating.
     */
    private List<TransportBarrelEntity> collectChainTargets(class_3218 sw, double x, double y, double z) {
        float power = MelreVexConfig.get().explosiveBlastPower;
        if (power < 1f) power = EXPLOSIVE_BLAST_POWER;
        double radius = power * 2.0;
        double radiusSq = radius * radius;
        class_238 search = new class_238(x - radius, y - radius, z - radius, x + radius, y + radius, z + radius);
        List<TransportBarrelEntity> out = sw.method_8390(TransportBarrelEntity.class, search,
            barrel -> barrel != this && !barrel.method_31481() && !barrel.detonating && barrel.isExplosive()
                && barrel.method_5649(x, y, z) <= radiusSq);
        return new ArrayList<>(out);
    }

    /**
     * Position, source, royal flag and fill state are read before discarding. A filled barrel
     * hisses, spawns the gas cloud and shakes nearby screens; an empty one only plays the break
     * sound.
     */
    private void releaseGas(class_3218 sw) {
        double x = this.method_23317(), y = this.method_23318(), z = this.method_23321();
        class_1297 rider = this.method_31483();
        if (rider != null) {
            if (rider instanceof class_1657 player) DaotCompat.allowDismount(player);
            showRider(rider);
            rider.method_5848();
        }
        flightPassengerUuid = null;
        lastKnownPassenger = null;
        FlyingBarrelTracker.stop(this.method_5667());
        String source = getGasSourceName();
        boolean royal = gasIsRoyal;
        boolean filled = isGasFilled();
        this.method_31472();
        if (filled) {
            sw.method_43128(null, x, y, z, ModSounds.BARREL_GAS_HISS, class_3419.field_15245, 2.2f, 0.9f);
            SpinalGasCloudTracker.spawn(sw, x, y, z, source, royal);
            BarrelShakePayload.sendToNearby(sw, x, y, z, 0.4f, 48.0);
        } else sw.method_43128(null, x, y, z, class_3417.field_15215, class_3419.field_15245, 1.0f, 0.9f);
    }

    /**
     * Releases the rider, clears records, discards, then starts the flashbang at the saved
     * position.
     */
    private void releaseSmoke(class_3218 sw) {
        double x = this.method_23317(), y = this.method_23318(), z = this.method_23321();
        class_1297 rider = this.method_31483();
        if (rider != null) {
            if (rider instanceof class_1657 player) DaotCompat.allowDismount(player);
            showRider(rider);
            rider.method_5848();
        }
        flightPassengerUuid = null;
        lastKnownPassenger = null;
        FlyingBarrelTracker.stop(this.method_5667());
        this.method_31472();
        FlashbangTracker.detonate(sw, x, y, z);
    }

    /**
     * Used by accidental landings and explosion hits, taking the current velocity.
     */
    private void splitCluster(class_3218 sw) { splitCluster(sw, this.method_18798()); }

    /**
     * Spawns count primed TNT evenly round a circle: with 4 they go at 0, 90, 180 and 270 degrees.
     * Each gets 35% of the inherited velocity plus 0.55 outward, 0.35 to 0.6 upward and an 8 to 14
     * tick fuse. A count of 0 or less spawns nothing.
     */
    private void splitCluster(class_3218 sw, class_243 inheritVel) {
        if (clusterSplitDone || this.method_31481()) return;
        clusterSplitDone = true;
        double x = this.method_23317(), y = this.method_23318(), z = this.method_23321();
        FlyingBarrelTracker.stop(this.method_5667());
        int count = MelreVexConfig.get().clusterTntCount;
        sw.method_43128(null, x, y, z, ModSounds.BARREL_CLUSTER_SPLIT, class_3419.field_15245, 1.6f, 0.85f);
        BarrelShakePayload.sendToNearby(sw, x, y, z, 0.7f, 48.0);
        class_243 baseVel = inheritVel == null ? class_243.field_1353 : inheritVel.method_1021(0.35);
        this.method_31472();
        for (int i = 0; i < count; i++) {
            double angle = (Math.PI * 2 * i) / count;
            double spread = 0.55;
            class_1541 tnt = new class_1541(sw, x, y + 0.4, z, null);
            tnt.method_18800(baseVel.field_1352 + Math.cos(angle) * spread, baseVel.field_1351 + 0.35 + sw.field_9229.method_43058() * 0.25, baseVel.field_1350 + Math.sin(angle) * spread);
            tnt.method_6967(8 + sw.field_9229.method_43048(7));
            sw.method_8649(tnt);
        }
    }

    private void spawnDetonationVfx(class_3218 sw, double x, double y, double z) {
        sw.method_14199(class_2398.field_11221, x, y + 0.4, z, 3, 1.4, 0.8, 1.4, 0.0);
        sw.method_14199(class_2398.field_11236, x, y + 0.5, z, 18, 2.2, 1.4, 2.2, 0.0);
        sw.method_14199(class_2398.field_17909, x, y + 0.5, z, 4, 0.4, 0.3, 0.4, 0.0);
        sw.method_14199(class_2398.field_11240, x, y + 0.4, z, 80, 1.8, 1.0, 1.8, 0.12);
        sw.method_14199(class_2398.field_11237, x, y + 0.6, z, 90, 2.4, 1.6, 2.4, 0.08);
        sw.method_14199(class_2398.field_17431, x, y + 0.8, z, 24, 1.2, 0.6, 1.2, 0.02);
        // Pitch falls between about 0.56 and 0.84.
        float pitch = (1.0F + (sw.field_9229.method_43057() - sw.field_9229.method_43057()) * 0.2F) * 0.7F;
        sw.method_43128(null, x, y, z, ModSounds.BARREL_EXPLODE, class_3419.field_15245, 8.0f, pitch);
        // Repeats the sound call once per player within 256 blocks, compared by squared distance.
        for (class_3222 player : sw.method_18456()) if (player.method_5649(x, y, z) <= 256.0 * 256.0) sw.method_43128(player, x, y, z, ModSounds.BARREL_EXPLODE, class_3419.field_15245, 8.0f, pitch);
    }

    /**
     * By state: grounded puffs from the lid at 82% height every other tick with a sound every 12
     * ticks; held sparks around the body; flying leaves a trail pointing against velocity scaled
     * by 0.18.
     */
    private void spawnExplosiveClientVfx() {
        class_1937 world = this.method_37908();
        double x = this.method_23317(), y = this.method_23318(), z = this.method_23321();
        int state = getBarrelState();
        if (state == STATE_GROUNDED) {
            double lidY = y + this.method_17682() * 0.82;
            if (field_6012 % 2 == 0) world.method_8406(class_2398.field_11251, x + (field_5974.method_43058() - 0.5) * 0.2, lidY, z + (field_5974.method_43058() - 0.5) * 0.2, 0, 0.03, 0);
            if (field_5974.method_43048(2) == 0) world.method_8406(class_2398.field_11240, x + (field_5974.method_43058() - 0.5) * 0.28, lidY - 0.06, z + (field_5974.method_43058() - 0.5) * 0.28, 0, 0.015, 0);
            if (field_6012 % 12 == 0) this.method_5783(class_3417.field_14993, 0.45f, 1.15f + field_5974.method_43057() * 0.2f);
            return;
        }
        if (state == STATE_HELD) {
            for (int i = 0; i < 4; i++) {
                world.method_8406(class_2398.field_11240, x + (field_5974.method_43058() - 0.5) * 0.9, y + field_5974.method_43058() * 0.85, z + (field_5974.method_43058() - 0.5) * 0.9, 0, 0.05, 0);
            }
            world.method_8406(class_2398.field_11237, x, y + 0.55, z, 0, 0.04, 0);
            return;
        }
        if (state == STATE_FLYING) {
            class_243 vel = this.method_18798();
            double trailX = -vel.field_1352 * 0.18, trailY = -vel.field_1351 * 0.18, trailZ = -vel.field_1350 * 0.18;
            for (int i = 0; i < 7; i++) {
                double ox = (field_5974.method_43058() - 0.5) * 0.75;
                double oy = field_5974.method_43058() * 0.7;
                double oz = (field_5974.method_43058() - 0.5) * 0.75;
                world.method_8406(i % 2 == 0 ? class_2398.field_11240 : class_2398.field_27783, x + ox, y + oy, z + oz, trailX, trailY + 0.02, trailZ);
            }
            world.method_8406(class_2398.field_11237, x + trailX, y + 0.3, z + trailZ, trailX * 0.4, 0.05, trailZ * 0.4);
            if (field_6012 % 2 == 0) world.method_8406(class_2398.field_17430, x, y + 0.2, z, trailX * 0.2, 0.03, trailZ * 0.2);
        }
    }

    /**
     * An empty gas barrel shows nothing; a filled one steams every third tick on the ground and
     * four particles a tick when held or flying.
     */
    private void spawnGasClientVfx() {
        class_1937 world = this.method_37908();
        double x = this.method_23317(), y = this.method_23318(), z = this.method_23321();
        boolean filled = isGasFilled();
        int state = getBarrelState();
        if (state == STATE_GROUNDED) { if (filled && field_6012 % 3 == 0) world.method_8406(DannysAot.NAPE_STEAM_PARTICLE, x + (field_5974.method_43058() - 0.5) * 0.35, y + 1.1, z + (field_5974.method_43058() - 0.5) * 0.35, 0, 0.08, 0); return; }
        if (!filled) return;
        if (state == STATE_HELD || state == STATE_FLYING) for (int i = 0; i < 4; i++) world.method_8406(DannysAot.NAPE_STEAM_PARTICLE, x + (field_5974.method_43058() - 0.5) * 0.85, y + field_5974.method_43058() * 0.8, z + (field_5974.method_43058() - 0.5) * 0.85, (field_5974.method_43058() - 0.5) * 0.08, 0.06, (field_5974.method_43058() - 0.5) * 0.08);
    }

    /**
     * Smoke every fourth tick on the ground, two particles a tick when held or flying, none while
     * carried.
     */
    private void spawnSmokeClientVfx() {
        class_1937 world = this.method_37908();
        double x = this.method_23317(), y = this.method_23318(), z = this.method_23321();
        int state = getBarrelState();
        if (state == STATE_GROUNDED) { if (field_6012 % 4 == 0) world.method_8406(class_2398.field_11207, x + (field_5974.method_43058() - 0.5) * 0.3, y + this.method_17682() * 0.82, z + (field_5974.method_43058() - 0.5) * 0.3, 0, 0.04, 0); return; }
        if (state == STATE_HELD || state == STATE_FLYING) {
            world.method_8406(class_2398.field_11207, x + (field_5974.method_43058() - 0.5) * 0.6, y + field_5974.method_43058() * 0.7, z + (field_5974.method_43058() - 0.5) * 0.6, 0, 0.05, 0);
            world.method_8406(class_2398.field_29644, x + (field_5974.method_43058() - 0.5) * 0.5, y + field_5974.method_43058() * 0.6, z + (field_5974.method_43058() - 0.5) * 0.5, 0, 0.03, 0);
        }
    }

    /**
     * On the server before removal: stops flight tracking, un-hides the seated rider or else the
     * launch rider or else the remembered one, and cancels the throw session when the holder is a
     * beast.
     */
    @Override public void method_5650(class_1297.class_5529 reason) {
        if (!this.method_37908().field_9236) {
            FlyingBarrelTracker.stop(this.method_5667());
            class_1297 passenger = this.method_31483();
            if (passenger != null) showRider(passenger);
            else if (flightPassengerUuid != null && this.method_37908() instanceof class_3218 sw) { class_1297 e = sw.method_14190(flightPassengerUuid); if (e != null) showRider(e); }
            else if (lastKnownPassenger != null && this.method_37908() instanceof class_3218 sw) { class_1297 e = sw.method_14190(lastKnownPassenger); if (e != null) showRider(e); }
            getHolderUuid().ifPresent(uuid -> { if (this.method_37908() instanceof class_3218 sw) { class_1297 beast = sw.method_14190(uuid); if (beast instanceof BeastTitanEntity bt) BarrelThrowSession.cancelAndRelease(bt); } });
        }
        super.method_5650(reason);
    }

    /**
     * BarrelKind wins; without it the Explosive flag picks the explosive kind. Gas fill is
     * restored only for gas barrels and reset otherwise. Holder also seeds holdingBeastUuid, which
     * ThrowerBeast overrides when present.
     */
    @Override protected void method_5749(class_2487 nbt) {
        this.setBarrelState(nbt.method_10550("BarrelState"));
        if (nbt.method_25928("Holder")) { this.setHolderUuid(nbt.method_25926("Holder")); this.holdingBeastUuid = nbt.method_25926("Holder"); }
        else this.setHolderUuid(null);
        if (nbt.method_25928("LastPassenger")) this.lastKnownPassenger = nbt.method_25926("LastPassenger");
        if (nbt.method_25928("FlightPassenger")) this.flightPassengerUuid = nbt.method_25926("FlightPassenger");
        if (nbt.method_25928("ThrowerBeast")) this.holdingBeastUuid = nbt.method_25926("ThrowerBeast");
        if (nbt.method_10545("ProjectileGravity")) this.projectileGravity = nbt.method_10583("ProjectileGravity");
        if (nbt.method_10545("BarrelKind")) { this.setBarrelKind(nbt.method_10550("BarrelKind")); }
        else if (nbt.method_10577("Explosive")) { this.setBarrelKind(KIND_EXPLOSIVE); }
        if (isGas() && nbt.method_10577("GasFilled")) this.fillGas(nbt.method_10558("GasSourceName"), nbt.method_10577("GasIsRoyal"));
        else { this.gasIsRoyal = false; this.field_6011.method_12778(GAS_SOURCE_NAME, ""); this.field_6011.method_12778(GAS_FILLED, false); }
    }

    /**
     * The Explosive flag is still written next to BarrelKind; the reader uses it only when
     * BarrelKind is missing.
     */
    @Override protected void method_5652(class_2487 nbt) {
        nbt.method_10569("BarrelState", getBarrelState());
        getHolderUuid().ifPresent(uuid -> nbt.method_25927("Holder", uuid));
        if (lastKnownPassenger != null) nbt.method_25927("LastPassenger", lastKnownPassenger);
        if (flightPassengerUuid != null) nbt.method_25927("FlightPassenger", flightPassengerUuid);
        if (holdingBeastUuid != null) nbt.method_25927("ThrowerBeast", holdingBeastUuid);
        nbt.method_10548("ProjectileGravity", projectileGravity);
        nbt.method_10569("BarrelKind", getBarrelKind());
        nbt.method_10556("Explosive", isExplosive());
        nbt.method_10556("GasFilled", isGasFilled());
        nbt.method_10582("GasSourceName", getGasSourceName());
        nbt.method_10556("GasIsRoyal", gasIsRoyal);
    }

    /**
     * The barrel takes no fall damage.
     */
    @Override public boolean method_5747(float fallDistance, float damageMultiplier, class_1282 source) { return false; }

    /**
     * Ignored on the client, once removed, while detonating or for amounts of 0 or less. Explosion
     * damage sets off the kind's effect; any other damage breaks only a grounded barrel into its
     * item.
     */
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        if (this.method_37908().field_9236 || this.method_31481() || this.detonating) return false;
        if (amount <= 0) return false;
        if (source.method_48789(class_8103.field_42249)) {
            onExplosionHit((class_3218) this.method_37908());
            return true;
        }
        if (getBarrelState() != STATE_GROUNDED) return false;
        breakAndDrop();
        return true;
    }

    /**
     * Only grounded or flying barrels react; a plain barrel is smashed without a drop.
     */
    private void onExplosionHit(class_3218 sw) {
        int state = getBarrelState();
        if (state != STATE_GROUNDED && state != STATE_FLYING) return;
        if (isExplosive()) detonate(sw);
        else if (isCluster()) splitCluster(sw);
        else if (isGas()) releaseGas(sw);
        else if (isSmoke()) releaseSmoke(sw);
        else smashWithoutDrop();
    }

    /**
     * Like breakAndDrop without the item; rider records and flight tracking are cleared even on
     * the client, but only the server plays the sound and discards.
     */
    private void smashWithoutDrop() {
        class_1297 passenger = this.method_31483();
        if (passenger != null) {
            if (passenger instanceof class_1657 player) DaotCompat.allowDismount(player);
            showRider(passenger); passenger.method_5848();
        }
        flightPassengerUuid = null;
        lastKnownPassenger = null;
        FlyingBarrelTracker.stop(this.method_5667());
        if (this.method_37908().field_9236 || this.method_31481()) return;
        this.method_37908().method_43128(null, this.method_23317(), this.method_23318(), this.method_23321(), class_3417.field_15215, class_3419.field_15245, 1.0f, 0.8f);
        this.method_31472();
    }
}
