/*
 * Sets off a flash at a point: plays the flashbang sound, sends three particle bursts, then works
 * out which players it reaches. detonate reads the radius and duration from the config once. It
 * then checks each player against the skip tests, the squared radius and a ray from the eyes to
 * the flash point. Each player who passes gets an intensity from intensityFor and is sent a fog
 * payload and a shake payload. intensityFor multiplies distanceFactor (full in the inner quarter
 * of the radius, falling linearly to zero at the edge) by a look factor that cuts it to a quarter
 * when facing away.
 */
package com.melrevex;

import com.melrevex.config.MelreVexConfig;
import com.melrevex.network.BarrelShakePayload;
import com.melrevex.network.BarrelSmokeFogPayload;

import net.minecraft.class_239;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3959;

public final class FlashbangTracker {
	/**
	 * Applied when the look vector points away from the flash (negative dot product), so a flash
	 * behind the player still counts for a quarter.
	 */
	private static final float LOOK_AWAY_SCALE = 0.25F;
	/**
	 * Share of the radius within which distanceFactor stays at 1; a radius of 12 gives full
	 * strength out to 3 blocks.
	 */
	private static final float INNER_FULL_FRACTION = 0.25F;

	private FlashbangTracker() {
	}

	public static void detonate(class_3218 world, double x, double y, double z) {
		MelreVexConfig.Data cfg = MelreVexConfig.get();
		double radius = cfg.flashRadius;
		int duration = cfg.flashDurationTicks;
		// The flash point sits 0.45 above the given y; distances and sight rays use this point,
		// not the raw coordinates.
		class_243 flash = new class_243(x, y + 0.45D, z);
		world.method_43128(null, x, y, z, ModSounds.BARREL_FLASHBANG, class_3419.field_15248, 8.0F, 0.85F);
		world.method_14199(class_2398.field_17909, x, y + 0.5D, z, 8, 0.4D, 0.35D, 0.4D, 0.0D);
		world.method_14199(class_2398.field_11207, x, y + 0.55D, z, 40, 0.8D, 0.6D, 0.8D, 0.08D);
		world.method_14199(class_2398.field_11248, x, y + 0.5D, z, 24, 0.6D, 0.4D, 0.6D, 0.12D);

		// Distances are compared squared, so the square root is taken only for players already in
		// range.
		double radiusSq = radius * radius;
		for (class_3222 player : world.method_18456()) {
			if (!player.method_5805() || player.method_7325()) {
				continue;
			}
			double distSq = player.method_5649(flash.field_1352, flash.field_1351, flash.field_1350);
			if (distSq > radiusSq) {
				continue;
			}
			if (!hasLineOfSight(world, player, flash)) {
				continue;
			}

			float intensity = intensityFor(player, flash, Math.sqrt(distSq), radius);
			// Intensities of 0.02 or less send nothing; with radius 12 and the player facing the
			// flash, that cutoff falls just past 11.8 blocks.
			if (intensity <= 0.02F) {
				continue;
			}

			BarrelSmokeFogPayload.send(player, intensity, duration);
			// Shake runs from 0.35 at zero intensity to 2.0 at full; intensity 0.5 gives 1.175.
			BarrelShakePayload.send(player, 0.35F + intensity * 1.65F);
		}
	}

	private static boolean hasLineOfSight(class_3218 world, class_3222 player, class_243 flash) {
		class_243 eyes = player.method_33571();
		// Eyes within 0.2 blocks of the flash (0.04 squared) skip the ray test.
		if (eyes.method_1025(flash) < 0.04D) {
			return true;
		}
		class_239 hit = world.method_17742(new class_3959(
				eyes,
				flash,
				class_3959.class_3960.field_17558,
				class_3959.class_242.field_1348,
				player));
		return hit.method_17783() != class_239.class_240.field_1332;
	}

	private static float intensityFor(class_3222 player, class_243 flash, double dist, double radius) {
		float distanceFactor = distanceFactor(dist, radius);
		class_243 eyes = player.method_33571();
		class_243 toFlash = flash.method_1020(eyes);
		// When the eyes nearly coincide with the flash, the direction can't be normalized, so only
		// distance counts.
		if (toFlash.method_1027() < 1.0E-6D) {
			return distanceFactor;
		}

		// Dot product of the look vector and the unit direction to the flash; only its sign is
		// used below.
		float facing = (float) player.method_5828(1.0F).method_1026(toFlash.method_1029());
		float lookFactor = facing < 0.0F ? LOOK_AWAY_SCALE : 1.0F;
		return class_3532.method_15363(distanceFactor * lookFactor, 0.0F, 1.0F);
	}

	private static float distanceFactor(double dist, double radius) {
		// Guards the division further down against a zero or negative radius.
		if (radius <= 0.0D) {
			return 0.0F;
		}
		double inner = radius * INNER_FULL_FRACTION;
		if (dist <= inner) {
			return 1.0F;
		}
		double outer = radius - inner;
		if (outer <= 0.0D) {
			return 0.0F;
		}
		// Linear falloff across the outer band; with radius 12 and dist 7.5, inner is 3, outer is
		// 9, and (12 - 7.5) / 9 = 0.5.
		return (float) class_3532.method_15350((radius - dist) / outer, 0.0D, 1.0D);
	}
}
