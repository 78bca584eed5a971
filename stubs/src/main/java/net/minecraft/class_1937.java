// Stand-in for Minecraft: World (entity storage and queries, block states, raycasts, sounds, particles, explosions, chunks).
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;

public abstract class class_1937 implements class_1922 {
    public static final class_5321<class_1937> field_25179 = key("overworld");
    public static final class_5321<class_1937> field_25180 = key("the_nether");
    public static final class_5321<class_1937> field_25181 = key("the_end");

    /** What the world heard, saw and did, kept so a run can read it. */
    public record Sound(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {}
    public record Particle(class_3222 viewer, class_2394 type, boolean force, double x, double y, double z, int count) {}
    public record Explosion(class_1297 source, double x, double y, double z, float power, boolean createFire) {}

    public final boolean field_9236;
    /**
     * Seeded with a fixed value so runs repeat, unlike Minecraft's world random, which is seeded
     * anew each time.
     */
    public final class_5819 field_9229 = class_5819.method_43049(20240611L);
    private final class_5321<class_1937> key;
    private final Map<UUID, class_1297> byUuid = new LinkedHashMap<>();
    private final Map<Integer, class_1297> byId = new HashMap<>();
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final Set<class_1923> loadedChunks = new HashSet<>();
    private final class_8109 damageSources = new class_8109();
    public final List<Sound> sounds = new ArrayList<>();
    public final List<Particle> particles = new ArrayList<>();
    public final List<Explosion> explosions = new ArrayList<>();
    public final List<class_2338> brokenBlocks = new ArrayList<>();
    public final List<class_1923> chunkLoads = new ArrayList<>();

    protected class_1937(boolean isClient, class_5321<class_1937> key) {
        this.field_9236 = isClient;
        this.key = key;
    }

    private static class_5321<class_1937> key(String path) { return class_5321.method_29179(class_2960.method_60655("minecraft", "dimension"), class_2960.method_60655("minecraft", path)); }

    public class_5321<class_1937> method_27983() { return key; }

    public boolean method_8608() { return field_9236; }

    public MinecraftServer method_8503() { return null; }

    /**
     * Takes the time from the server, and 0 without one, unlike Minecraft, which reads it from the
     * world's own properties.
     */
    public long method_8510() { return method_8503() == null ? 0 : method_8503().method_3780(); }

    public class_1928 method_8450() { return method_8503().method_3767(); }

    public class_8109 method_48963() { return damageSources; }

    public class_1266 method_8404(class_2338 pos) { return new class_1266(); }

    // --- entities ---
    public boolean method_8649(class_1297 entity) {
        if (entity.method_31481() || byUuid.containsKey(entity.method_5667())) return false;
        byUuid.put(entity.method_5667(), entity);
        byId.put(entity.method_5628(), entity);
        return true;
    }

    void removeEntity(class_1297 entity) {
        if (byUuid.get(entity.method_5667()) == entity) byUuid.remove(entity.method_5667());
        if (byId.get(entity.method_5628()) == entity) byId.remove(entity.method_5628());
    }

    public class_1297 method_8469(int id) { return byId.get(id); }

    public class_1297 lookup(UUID uuid) { return byUuid.get(uuid); }

    public Iterable<class_1297> method_27909() { return new ArrayList<>(byUuid.values()); }

    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (class_1297 e : new ArrayList<>(byUuid.values())) {
            if (type.isInstance(e) && e.method_5829().method_994(box) && predicate.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }

    public List<class_1297> method_8335(class_1297 except, class_238 box) {
        return method_8390(class_1297.class, box, e -> e != except);
    }

    public abstract List<? extends class_1657> method_18456();

    public class_1657 method_18470(UUID uuid) {
        for (class_1657 p : method_18456()) if (p.method_5667().equals(uuid)) return p;
        return null;
    }

    // --- blocks ---
    @Override public class_2680 method_8320(class_2338 pos) { return blocks.getOrDefault(pos, class_2246.field_10124.method_9564()); }

    /**
     * Always returns true and updates no neighbors, unlike Minecraft, which returns false when the
     * state is unchanged or the position is out of bounds.
     */
    public boolean method_8501(class_2338 pos, class_2680 state) {
        if (state.method_26215()) blocks.remove(pos.method_10062());
        else blocks.put(pos.method_10062(), state);
        return true;
    }

    public boolean method_22347(class_2338 pos) { return method_8320(pos).method_26215(); }

    public boolean method_22352(class_2338 pos, boolean drop) {
        // The drop flag is ignored: no loot spawns and no break effects play, unlike Minecraft.
        if (method_22347(pos)) return false;
        method_8501(pos, class_2246.field_10124.method_9564());
        brokenBlocks.add(pos.method_10062());
        return true;
    }

    private boolean solid(int x, int y, int z) {
        class_2338 pos = new class_2338(x, y, z);
        return method_8320(pos).method_26212(this, pos);
    }

    /** True when no solid block is inside the box. */
    public boolean method_8587(class_1297 entity, class_238 box) {
        // Each solid block counts as a full cube and entities are not checked, unlike Minecraft,
        // which tests block shapes and collidable entities.
        for (int x = (int) Math.floor(box.field_1323); x < Math.ceil(box.field_1320); x++)
            for (int y = (int) Math.floor(box.field_1322); y < Math.ceil(box.field_1325); y++)
                for (int z = (int) Math.floor(box.field_1321); z < Math.ceil(box.field_1324); z++)
                    if (solid(x, y, z)) return false;
        return true;
    }

    /** How far the box may move along one axis (0 x, 1 y, 2 z) before it meets a solid block or an obstacle box. */
    public double clipAxis(class_238 box, int axis, double delta, List<class_238> obstacles) {
        if (delta == 0) return 0;
        class_238 swept = box.method_989(axis == 0 ? delta : 0, axis == 1 ? delta : 0, axis == 2 ? delta : 0);
        double minX = Math.min(box.field_1323, swept.field_1323), minY = Math.min(box.field_1322, swept.field_1322), minZ = Math.min(box.field_1321, swept.field_1321);
        double maxX = Math.max(box.field_1320, swept.field_1320), maxY = Math.max(box.field_1325, swept.field_1325), maxZ = Math.max(box.field_1324, swept.field_1324);
        List<class_238> solids = new ArrayList<>(obstacles);
        for (int x = (int) Math.floor(minX); x < Math.ceil(maxX); x++)
            for (int y = (int) Math.floor(minY); y < Math.ceil(maxY); y++)
                for (int z = (int) Math.floor(minZ); z < Math.ceil(maxZ); z++)
                    if (solid(x, y, z)) solids.add(new class_238(x, y, z, x + 1, y + 1, z + 1));
        for (class_238 s : solids) {
            boolean overlapsOthers = switch (axis) {
                case 0 -> s.field_1322 < box.field_1325 && s.field_1325 > box.field_1322 && s.field_1321 < box.field_1324 && s.field_1324 > box.field_1321;
                case 1 -> s.field_1323 < box.field_1320 && s.field_1320 > box.field_1323 && s.field_1321 < box.field_1324 && s.field_1324 > box.field_1321;
                default -> s.field_1323 < box.field_1320 && s.field_1320 > box.field_1323 && s.field_1322 < box.field_1325 && s.field_1325 > box.field_1322;
            };
            if (!overlapsOthers) continue;
            double bMin = axis == 0 ? box.field_1323 : axis == 1 ? box.field_1322 : box.field_1321;
            double bMax = axis == 0 ? box.field_1320 : axis == 1 ? box.field_1325 : box.field_1324;
            double sMin = axis == 0 ? s.field_1323 : axis == 1 ? s.field_1322 : s.field_1321;
            double sMax = axis == 0 ? s.field_1320 : axis == 1 ? s.field_1325 : s.field_1324;
            if (delta > 0 && sMin >= bMax - 1.0E-7) delta = Math.min(delta, sMin - bMax);
            else if (delta < 0 && sMax <= bMin + 1.0E-7) delta = Math.max(delta, sMax - bMin);
        }
        return delta;
    }

    /** Walks the segment in small steps and reports the first solid block entered, with the face it was entered by. */
    public class_3965 method_17742(class_3959 context) {
        // Tests points 0.02 blocks apart against full cubes and ignores the context's shape and
        // fluid settings, unlike Minecraft, which traces each block's shape exactly.
        class_243 start = context.method_17750(), end = context.method_17747();
        class_243 step = end.method_1020(start);
        double length = step.method_1033();
        int steps = Math.max(1, (int) Math.ceil(length / 0.02));
        class_2338 previous = class_2338.method_49638(start);
        for (int i = 0; i <= steps; i++) {
            class_243 at = start.method_1019(step.method_1021((double) i / steps));
            class_2338 pos = class_2338.method_49638(at);
            if (solid(pos.method_10263(), pos.method_10264(), pos.method_10260())) {
                class_2350 side = class_2350.fromStep(Integer.signum(previous.method_10263() - pos.method_10263()), Integer.signum(previous.method_10264() - pos.method_10264()), Integer.signum(previous.method_10260() - pos.method_10260()));
                // Starting inside a solid block always gives the same fixed face and a hit not
                // flagged as inside, unlike Minecraft, which marks such a hit as inside the block.
                if (previous.equals(pos)) side = class_2350.field_11036;
                return new class_3965(at, side, pos, false);
            }
            previous = pos;
        }
        class_243 dir = step.method_1029();
        return class_3965.method_17778(end, class_2350.fromStep((int) -Math.signum(Math.round(dir.field_1352)), (int) -Math.signum(Math.round(dir.field_1351)), (int) -Math.signum(Math.round(dir.field_1350))), class_2338.method_49638(end));
    }

    // --- chunks ---
    public class_2818 method_8497(int chunkX, int chunkZ) {
        class_1923 pos = new class_1923(chunkX, chunkZ);
        if (loadedChunks.add(pos)) chunkLoads.add(pos);
        return new class_2818(pos);
    }

    public boolean method_39998(class_1923 pos) {
        if (loadedChunks.contains(pos)) return true;
        for (class_1657 p : method_18456()) {
            class_1923 at = new class_1923(p.method_24515());
            if (Math.abs(at.field_9181 - pos.field_9181) <= 10 && Math.abs(at.field_9180 - pos.field_9180) <= 10) return true;
        }
        return false;
    }

    public boolean method_37118(class_2338 pos) { return method_39998(new class_1923(pos)); }

    // --- sounds, particles, explosions ---
    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
        sounds.add(new Sound(except, x, y, z, sound, category, volume, pitch));
    }

    public void method_60511(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
        method_43128(except, x, y, z, sound, category, volume, pitch);
    }

    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
        method_43128(except, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, sound, category, volume, pitch);
    }

    public void method_8406(class_2394 particle, double x, double y, double z, double vx, double vy, double vz) {
        particles.add(new Particle(null, particle, false, x, y, z, 1));
    }

    /** An explosion as the game makes it, without breaking blocks: every other entity in reach takes explosion damage and is pushed away. */
    public void method_8537(class_1297 source, double x, double y, double z, float power, boolean createFire, class_7867 sourceType) {
        explosions.add(new Explosion(source, x, y, z, power, createFire));
        // Unlike Minecraft, no block shields an entity, and no block breaks, fire, sound or
        // particles follow; createFire is only recorded.
        double reach = power * 2.0;
        class_1297 attacker = source instanceof class_1541 tnt ? tnt.method_6970() : source;
        class_1282 damage = damageSources.method_48807(source, attacker);
        for (class_1297 e : method_8335(source, new class_238(x - reach - 1, y - reach - 1, z - reach - 1, x + reach + 1, y + reach + 1, z + reach + 1))) {
            double dist = Math.sqrt(e.method_5649(x, y, z)) / reach;
            if (dist > 1.0 || e.method_31481()) continue;
            double impact = 1.0 - dist;
            e.method_5643(damage, (float) ((int) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0)));
            class_243 away = e.method_19538().method_1020(new class_243(x, y, z)).method_1029();
            e.method_18799(e.method_18798().method_1019(away.method_1021(impact)));
        }
    }

    public enum class_7867 {
        field_40888, field_40889, field_40890, field_40891, field_40892
    }
}
