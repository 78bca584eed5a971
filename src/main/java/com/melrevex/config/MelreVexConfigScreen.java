/*
 * Builds a Cloth Config screen that edits a copy of the current settings across five categories:
 * rules, quality of life, throwing, explosives and gas. Each entry starts from the copy's value,
 * and its save consumer writes the edited value back into that copy. The saving runnable then
 * hands the copy to MelreVexConfig.setAndSave, which clamps and persists it. Closing without
 * saving drops the copy, so the live settings change only on save.
 */
package com.melrevex.config;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.class_2561;
import net.minecraft.class_437;

public final class MelreVexConfigScreen {
    private MelreVexConfigScreen() {}

    public static class_437 create(class_437 parent) {
        // Working on a copy keeps the shared settings unchanged while the screen is open or if it
        // is cancelled; every lambda below captures this same object.
        MelreVexConfig.Data draft = MelreVexConfig.get().copy();
        ConfigBuilder b = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(class_2561.method_43471("config.melrevex.title"))
                .setSavingRunnable(() -> MelreVexConfig.setAndSave(draft));

        ConfigEntryBuilder e = b.entryBuilder();
        ConfigCategory rules = b.getOrCreateCategory(class_2561.method_43471("config.melrevex.category.rules"));
        ConfigCategory qol = b.getOrCreateCategory(class_2561.method_43471("config.melrevex.category.qol"));
        ConfigCategory throwCat = b.getOrCreateCategory(class_2561.method_43471("config.melrevex.category.throw"));
        ConfigCategory explosive = b.getOrCreateCategory(class_2561.method_43471("config.melrevex.category.explosive"));
        ConfigCategory gas = b.getOrCreateCategory(class_2561.method_43471("config.melrevex.category.gas"));

        // Default values given to entries repeat the Data field initializers and must change
        // together with them, or the reset button and a fresh file would disagree.
        rules.addEntry(e.startBooleanToggle(class_2561.method_43471("config.melrevex.autoShift"), draft.autoShift)
                .setDefaultValue(false)
                .setTooltip(class_2561.method_43471("config.melrevex.autoShift.tooltip"))
                .setSaveConsumer(v -> draft.autoShift = v)
                .build());
        rules.addEntry(e.startBooleanToggle(class_2561.method_43471("config.melrevex.infiniteStamina"), draft.infiniteStamina)
                .setDefaultValue(false)
                .setSaveConsumer(v -> draft.infiniteStamina = v)
                .build());
        // The slider's 0–90 bounds match the clamp in normalize, so any value picked here survives
        // saving unchanged.
        rules.addEntry(e.startIntSlider(class_2561.method_43471("config.melrevex.barrelShiftStaminaUse"), draft.barrelShiftStaminaUse, 0, 90)
                .setDefaultValue(0)
                .setTooltip(class_2561.method_43471("config.melrevex.barrelShiftStaminaUse.tooltip"))
                .setTextGetter(v -> class_2561.method_43469("config.melrevex.barrelShiftStaminaUse.value", v))
                .setSaveConsumer(v -> draft.barrelShiftStaminaUse = v)
                .build());
        rules.addEntry(e.startBooleanToggle(class_2561.method_43471("config.melrevex.throwCharge"), draft.throwCharge)
                .setDefaultValue(false)
                .setTooltip(class_2561.method_43471("config.melrevex.throwCharge.tooltip"))
                .setSaveConsumer(v -> draft.throwCharge = v)
                .build());
        rules.addEntry(e.startBooleanToggle(class_2561.method_43471("config.melrevex.mixedHold"), draft.mixedHold)
                .setDefaultValue(false)
                .setSaveConsumer(v -> draft.mixedHold = v)
                .build());
        rules.addEntry(e.startBooleanToggle(class_2561.method_43471("config.melrevex.fanThrow"), draft.fanThrow)
                .setDefaultValue(false)
                .setSaveConsumer(v -> draft.fanThrow = v)
                .build());

        qol.addEntry(e.startBooleanToggle(class_2561.method_43471("config.melrevex.lookAtKindHint"), draft.lookAtKindHint)
                .setDefaultValue(true)
                .setTooltip(class_2561.method_43471("config.melrevex.lookAtKindHint.tooltip"))
                .setSaveConsumer(v -> draft.lookAtKindHint = v)
                .build());
        qol.addEntry(e.startBooleanToggle(class_2561.method_43471("config.melrevex.requirePassengerInBarrel"), draft.requirePassengerInBarrel)
                .setDefaultValue(false)
                .setTooltip(class_2561.method_43471("config.melrevex.requirePassengerInBarrel.tooltip"))
                .setSaveConsumer(v -> draft.requirePassengerInBarrel = v)
                .build());
        qol.addEntry(e.startBooleanToggle(class_2561.method_43471("config.melrevex.allowPlayerThrowFallback"), draft.allowPlayerThrowFallback)
                .setDefaultValue(false)
                .setTooltip(class_2561.method_43471("config.melrevex.allowPlayerThrowFallback.tooltip"))
                .setSaveConsumer(v -> draft.allowPlayerThrowFallback = v)
                .build());
        qol.addEntry(e.startBooleanToggle(class_2561.method_43471("config.melrevex.impactTerrainDamage"), draft.impactTerrainDamage)
                .setDefaultValue(false)
                .setSaveConsumer(v -> draft.impactTerrainDamage = v)
                .build());
        // The 96 cap applies only to edits made here; normalize enforces just the floor of 4, so a
        // larger value in the file is kept on load.
        qol.addEntry(e.startDoubleField(class_2561.method_43471("config.melrevex.grabRange"), draft.grabRange)
                .setDefaultValue(32.0)
                .setMin(4.0)
                .setMax(96.0)
                .setSaveConsumer(v -> draft.grabRange = v)
                .build());
        // The 600 cap exists only in this field; normalize only raises values below 20.
        qol.addEntry(e.startIntField(class_2561.method_43471("config.melrevex.shiftWindowTicks"), draft.shiftWindowTicks)
                .setDefaultValue(100)
                .setMin(20)
                .setMax(600)
                .setTooltip(class_2561.method_43471("config.melrevex.shiftWindowTicks.tooltip"))
                .setSaveConsumer(v -> draft.shiftWindowTicks = v)
                .build());

        throwCat.addEntry(e.startFloatField(class_2561.method_43471("config.melrevex.throwSpeed"), draft.throwSpeed)
                .setDefaultValue(6.75F)
                .setMin(1.0F)
                .setMax(20.0F)
                .setSaveConsumer(v -> draft.throwSpeed = v)
                .build());
        // throwUpwardBoost is bounded only by this field's 0–3 range, since normalize never
        // touches it.
        throwCat.addEntry(e.startFloatField(class_2561.method_43471("config.melrevex.throwUpwardBoost"), draft.throwUpwardBoost)
                .setDefaultValue(0.30F)
                .setMin(0.0F)
                .setMax(3.0F)
                .setSaveConsumer(v -> draft.throwUpwardBoost = v)
                .build());
        throwCat.addEntry(e.startFloatField(class_2561.method_43471("config.melrevex.gravity"), draft.gravity)
                .setDefaultValue(0.025F)
                .setMin(0.005F)
                .setMax(0.08F)
                .setSaveConsumer(v -> draft.gravity = v)
                .build());
        // Limits 1–9 are the same ones normalize clamps to.
        throwCat.addEntry(e.startIntField(class_2561.method_43471("config.melrevex.barrageMaxBarrels"), draft.barrageMaxBarrels)
                .setDefaultValue(3)
                .setMin(1)
                .setMax(9)
                .setTooltip(class_2561.method_43471("config.melrevex.barrageMaxBarrels.tooltip"))
                .setSaveConsumer(v -> draft.barrageMaxBarrels = v)
                .build());
        // The 200 cap comes only from this field; normalize floors throwChargeTicks at 10.
        throwCat.addEntry(e.startIntField(class_2561.method_43471("config.melrevex.throwChargeTicks"), draft.throwChargeTicks)
                .setDefaultValue(40)
                .setMin(10)
                .setMax(200)
                .setSaveConsumer(v -> draft.throwChargeTicks = v)
                .build());
        // The 2.0 cap exists only here; normalize only floors throwChargeBonus at 0.
        throwCat.addEntry(e.startFloatField(class_2561.method_43471("config.melrevex.throwChargeBonus"), draft.throwChargeBonus)
                .setDefaultValue(0.55F)
                .setMin(0.0F)
                .setMax(2.0F)
                .setSaveConsumer(v -> draft.throwChargeBonus = v)
                .build());

        // The 50 cap exists only here; normalize only raises explosiveBlastPower to at least 1.
        explosive.addEntry(e.startFloatField(class_2561.method_43471("config.melrevex.explosiveBlastPower"), draft.explosiveBlastPower)
                .setDefaultValue(20.0F)
                .setMin(1.0F)
                .setMax(50.0F)
                .setSaveConsumer(v -> draft.explosiveBlastPower = v)
                .build());
        // clusterSplitDistance has no entry on this screen; copy carries its current value into
        // draft, so saving keeps it.
        explosive.addEntry(e.startIntField(class_2561.method_43471("config.melrevex.clusterTntCount"), draft.clusterTntCount)
                .setDefaultValue(5)
                .setMin(1)
                .setMax(16)
                .setSaveConsumer(v -> draft.clusterTntCount = v)
                .build());
        explosive.addEntry(e.startFloatField(class_2561.method_43471("config.melrevex.carelessDetonateMinFall"), draft.carelessDetonateMinFall)
                .setDefaultValue(1.0F)
                .setMin(0.0F)
                .setMax(32.0F)
                .setTooltip(class_2561.method_43471("config.melrevex.carelessDetonateMinFall.tooltip"))
                .setSaveConsumer(v -> draft.carelessDetonateMinFall = v)
                .build());
        // Edited directly in percent, matching the 0–100 clamp. setAndSave applies no legacy
        // migration, so a value such as 0.2 stays 0.2 percent.
        explosive.addEntry(e.startFloatField(class_2561.method_43471("config.melrevex.carelessDetonateChance"), draft.carelessDetonateChance)
                .setDefaultValue(1.5F)
                .setMin(0.0F)
                .setMax(100.0F)
                .setTooltip(class_2561.method_43471("config.melrevex.carelessDetonateChance.tooltip"))
                .setSaveConsumer(v -> draft.carelessDetonateChance = v)
                .build());

        // The caps here, 128 for gasRadius and 2400 for gasDurationTicks, are enforced only by
        // these fields; normalize checks just their floors of 4 and 40.
        gas.addEntry(e.startDoubleField(class_2561.method_43471("config.melrevex.gasRadius"), draft.gasRadius)
                .setDefaultValue(64.0)
                .setMin(4.0)
                .setMax(128.0)
                .setSaveConsumer(v -> draft.gasRadius = v)
                .build());
        gas.addEntry(e.startIntField(class_2561.method_43471("config.melrevex.gasDurationTicks"), draft.gasDurationTicks)
                .setDefaultValue(800)
                .setMin(40)
                .setMax(2400)
                .setSaveConsumer(v -> draft.gasDurationTicks = v)
                .build());
        // The flash radius bounds of 8–96 and duration bounds of 40–600 below are the same ones
        // normalize clamps to.
        gas.addEntry(e.startDoubleField(class_2561.method_43471("config.melrevex.flashRadius"), draft.flashRadius)
                .setDefaultValue(48.0)
                .setMin(8.0)
                .setMax(96.0)
                .setSaveConsumer(v -> draft.flashRadius = v)
                .build());
        gas.addEntry(e.startIntField(class_2561.method_43471("config.melrevex.flashDurationTicks"), draft.flashDurationTicks)
                .setDefaultValue(200)
                .setMin(40)
                .setMax(600)
                .setTooltip(class_2561.method_43471("config.melrevex.flashDurationTicks.tooltip"))
                .setSaveConsumer(v -> draft.flashDurationTicks = v)
                .build());

        // The parent passed in was set on the builder, so leaving the built screen goes back to
        // it.
        return b.build();
    }
}
