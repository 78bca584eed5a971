/*
 * Adds the infinite ODM gas rule to the map that ModCommands.getModGamerules returns, so anything
 * reading that map sees it with the other rules.
 */
package com.melrevex.mixin;

import com.melrevex.ModGameRules;

import daot.ModCommands;

import java.util.LinkedHashMap;

import net.minecraft.class_1928;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@SuppressWarnings("unused")
@Mixin(value = ModCommands.class, remap = false)
public abstract class ModCommandsGameruleMixin {

    @Inject(method = "getModGamerules", at = @At("RETURN"))
    private static void melrevex$addInfiniteOdmGas(CallbackInfoReturnable<LinkedHashMap<String, class_1928.class_4313<class_1928.class_4310>>> cir) {
        LinkedHashMap<String, class_1928.class_4313<class_1928.class_4310>> rules = cir.getReturnValue();
        // The rule field may be null, for example before rules are registered; the map is then
        // left unchanged.
        if (rules != null && ModGameRules.INFINITE_ODM_GAS != null) {
            // Being a LinkedHashMap, a new key goes last; an existing key keeps its place and has
            // its value replaced.
            rules.put("infiniteOdmGas", ModGameRules.INFINITE_ODM_GAS);
        }
    }
}
