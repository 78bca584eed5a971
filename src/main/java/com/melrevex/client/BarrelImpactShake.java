package com.melrevex.client;

import java.util.concurrent.ThreadLocalRandom;

/** Camera jitter after a barrel impact: fed by the shake payload, dying away over some ticks. */
public final class BarrelImpactShake {
    private static final int DURATION_TICKS = 12;
    private static final float MAX_DEGREES = 2.5F;

    private static float intensity;
    private static int ticksLeft;

    private BarrelImpactShake() {}

    public static void start(float newIntensity) {
        if (newIntensity <= 0.0F) {
            return;
        }
        // A new hit never weakens a running shake. At 1.0 with 6 of 12 ticks left the shake still
        // counts as 0.5, so a 0.4 hit keeps 0.5 and only the timer restarts.
        intensity = Math.max(intensity * ticksLeft / DURATION_TICKS, newIntensity);
        ticksLeft = DURATION_TICKS;
    }

    public static void tick() {
        // Intensity resets only on the tick the timer reaches zero.
        if (ticksLeft > 0 && --ticksLeft == 0) {
            intensity = 0.0F;
        }
    }

    /** Yaw and pitch offsets in degrees for this frame; {0, 0} when still. */
    public static float[] sampleYawPitch(float tickDelta) {
        if (ticksLeft <= 0) {
            return new float[]{0.0F, 0.0F};
        }
        float strength = intensity * MAX_DEGREES * Math.max(0.0F, (ticksLeft - tickDelta) / DURATION_TICKS);
        ThreadLocalRandom random = ThreadLocalRandom.current();
        // Each axis is drawn uniformly from -strength to strength, independently per frame.
        return new float[]{(random.nextFloat() * 2.0F - 1.0F) * strength, (random.nextFloat() * 2.0F - 1.0F) * strength};
    }
}
