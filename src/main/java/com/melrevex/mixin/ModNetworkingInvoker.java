/*
 * Lets other code call ModNetworking's triggerTransformationExplosion directly, as a static method
 * on this interface.
 */
package com.melrevex.mixin;

import daot.network.ModNetworking;

import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(value = ModNetworking.class, remap = false)
public interface ModNetworkingInvoker {

    @Invoker("triggerTransformationExplosion")
    static void invokeTriggerTransformationExplosion(class_3218 level, double x, double y, double z, class_3222 shifter, double radius, float damage, double knockbackStrength) {
        // Mixin replaces this body with the real call when it applies the invoker, so this throw
        // is reached only if that never happened.
        throw new AssertionError();
    }
}
