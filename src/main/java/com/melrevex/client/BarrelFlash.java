/*
 * Keeps one client-wide flash state. start replaces it, tick counts it down once per client tick,
 * and render turns it into a full-screen white fill each frame. A new start overrides any flash
 * still fading.
 */
package com.melrevex.client;

import net.minecraft.class_332;

/** The flashbang's white-out: starts at the payload's intensity and fades out over its duration. */
public final class BarrelFlash {
    private static float intensity;
    private static int duration;
    private static int ticksLeft;

    private BarrelFlash() {}

    public static void start(float newIntensity, int durationTicks) {
        intensity = newIntensity;
        // Clamped to at least 1 so the division in alpha never divides by zero.
        duration = Math.max(1, durationTicks);
        ticksLeft = duration;
    }

    public static void tick() {
        if (ticksLeft > 0) {
            ticksLeft--;
        }
    }

    /** Whiteness now, 0 to 1. */
    public static float alpha(float tickDelta) {
        if (ticksLeft <= 0) {
            return 0.0F;
        }
        // Fades linearly: with intensity 0.8, duration 40, ticksLeft 20 and tickDelta 0.5, the
        // result is 0.8 × 19.5 / 40 = 0.39.
        return intensity * Math.max(0.0F, (ticksLeft - tickDelta) / duration);
    }

    public static void render(class_332 drawContext, float tickDelta) {
        int alpha = Math.round(alpha(tickDelta) * 255.0F);
        if (alpha > 0) {
            // The alpha byte goes over white RGB; 0.8 gives 204, that is 0xCCFFFFFF.
            drawContext.method_25294(0, 0, drawContext.method_51421(), drawContext.method_51443(), alpha << 24 | 0xFFFFFF);
        }
    }
}
