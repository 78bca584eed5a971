/*
 * Records each flying barrel by entity UUID, with its world, last position and last velocity, and
 * drives its flight from the per-world tick. start or ensure registers a barrel. tickWorld, run
 * with each server world, first adds chunk tickets along the stored path and only then looks the
 * barrel up, so its chunks are requested before the search. It then advances the flight and copies
 * back the new position and velocity. An entry is dropped when stop is called or the barrel stops
 * flying, is removed, or stays missing for more than 80 ticks in a row. Removals are gathered
 * during the loop and applied after it.
 */
package com.melrevex;

import com.melrevex.entity.TransportBarrelEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3230;
import net.minecraft.class_5321;

/**
 * Keeps chunks under and ahead of flying transport barrels loaded and ticks
 * their flight from the world tick.
 */
public final class FlyingBarrelTracker {
	/**
	 * Chunk ticket type under its own name, ordering chunk positions by their packed long form.
	 */
	private static final class_3230<class_1923> FLIGHT_TICKET = class_3230.method_20628(
			"melrevex_flight",
			Comparator.comparingLong(class_1923::method_8324),
			5);
	/**
	 * Radius passed with every ticket that addTicket adds.
	 */
	private static final int TICKET_RADIUS = 3;
	/**
	 * A barrel absent or removed for more than 80 consecutive ticks is dropped; the count resets
	 * on any tick it is found flying.
	 */
	private static final int MAX_MISSING_TICKS = 80;

	/**
	 * Concurrent map keyed by barrel UUID; calling start again replaces the entry and resets
	 * missingTicks to 0.
	 */
	private static final Map<UUID, Entry> FLIGHTS = new ConcurrentHashMap<>();

	private FlyingBarrelTracker() {
	}

	public static void start(TransportBarrelEntity barrel) {
		// Only barrels in a server world are tracked, and a barrel already removed is ignored.
		if (!(barrel.method_37908() instanceof class_3218 world) || barrel.method_31481()) {
			return;
		}
		class_243 pos = barrel.method_19538();
		class_243 vel = barrel.method_18798();
		FLIGHTS.put(barrel.method_5667(), new Entry(
				barrel.method_5667(),
				world.method_27983(),
				pos.field_1352,
				pos.field_1351,
				pos.field_1350,
				vel.field_1352,
				vel.field_1351,
				vel.field_1350,
				0));
	}

	public static void ensure(TransportBarrelEntity barrel) {
		// Registers only when absent, so an existing entry keeps its stored path and missing
		// count.
		if (!FLIGHTS.containsKey(barrel.method_5667())) {
			start(barrel);
		}
	}

	public static void stop(UUID barrelId) {
		if (barrelId != null) {
			FLIGHTS.remove(barrelId);
		}
	}

	public static void tickWorld(class_3218 world) {
		List<UUID> done = new ArrayList<>();
		for (Entry entry : FLIGHTS.values()) {
			if (!entry.worldKey.equals(world.method_27983())) {
				continue;
			}

			// Tickets are added from the stored state before the lookup, so the chunks of a barrel
			// not found this tick are still requested and it may turn up on a later tick.
			loadPath(world, entry.x, entry.y, entry.z, new class_243(entry.vx, entry.vy, entry.vz));

			class_1297 found = world.method_14190(entry.id);
			if (!(found instanceof TransportBarrelEntity barrel) || found.method_31481()) {
				entry.missingTicks++;
				if (entry.missingTicks > MAX_MISSING_TICKS) {
					done.add(entry.id);
				}
				continue;
			}

			// A barrel that is found but no longer flying ends tracking at once.
			if (!barrel.isFlying()) {
				done.add(entry.id);
				continue;
			}

			entry.missingTicks = 0;
			// The flight step can land or remove the barrel, so the state is checked again right
			// after it.
			barrel.tickFlightFromWorldTick(world);
			if (barrel.method_31481() || !barrel.isFlying()) {
				done.add(entry.id);
				continue;
			}

			// The stored state changes only after a successful step, so the next tick's tickets
			// follow the new path.
			class_243 pos = barrel.method_19538();
			class_243 vel = barrel.method_18798();
			entry.x = pos.field_1352;
			entry.y = pos.field_1351;
			entry.z = pos.field_1350;
			entry.vx = vel.field_1352;
			entry.vy = vel.field_1351;
			entry.vz = vel.field_1350;
		}

		for (UUID id : done) {
			FLIGHTS.remove(id);
		}
	}

	/**
	 * Tickets go on the chunk holding the position and on the chunks the barrel would reach after
	 * 4, 8, 16 and 24 ticks at its current velocity in a straight line; with vx 1.0, the last one
	 * is 24 blocks ahead.
	 */
	public static void loadPath(class_3218 world, double x, double y, double z, class_243 vel) {
		addTicket(world, new class_1923(class_2338.method_49637(x, y, z)));
		addTicket(world, chunkAhead(x, y, z, vel, 4.0D));
		addTicket(world, chunkAhead(x, y, z, vel, 8.0D));
		addTicket(world, chunkAhead(x, y, z, vel, 16.0D));
		addTicket(world, chunkAhead(x, y, z, vel, 24.0D));
	}

	private static class_1923 chunkAhead(double x, double y, double z, class_243 vel, double ticks) {
		return new class_1923(class_2338.method_49637(
				x + vel.field_1352 * ticks,
				y + vel.field_1351 * ticks,
				z + vel.field_1350 * ticks));
	}

	private static void addTicket(class_3218 world, class_1923 chunk) {
		world.method_14178().method_17297(FLIGHT_TICKET, chunk, TICKET_RADIUS, chunk);
		// After the ticket is added, the chunk is also requested by its x and z.
		world.method_8497(chunk.field_9181, chunk.field_9180);
	}

	private static final class Entry {
		final UUID id;
		final class_5321<class_1937> worldKey;
		double x;
		double y;
		double z;
		double vx;
		double vy;
		double vz;
		/**
		 * Consecutive ticks in which the barrel could not be found.
		 */
		int missingTicks;

		Entry(UUID id, class_5321<class_1937> worldKey, double x, double y, double z, double vx, double vy, double vz, int missingTicks) {
			this.id = id;
			this.worldKey = worldKey;
			this.x = x;
			this.y = y;
			this.z = z;
			this.vx = vx;
			this.vy = vy;
			this.vz = vz;
			this.missingTicks = missingTicks;
		}
	}
}
