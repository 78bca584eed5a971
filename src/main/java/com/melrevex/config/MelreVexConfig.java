/*
 * Keeps one shared settings object in a static field and stores it as pretty-printed JSON in
 * melrevex.json under the Fabric config directory. load reads the file with Gson, clamps the
 * values through Data.normalize and migrates an old chance format. It then saves, so the file is
 * rewritten with every field and configVersion 1; a missing file just gets the defaults written.
 * setAndSave swaps in a new object, clamps it and saves it. get hands out the live instance, so a
 * caller that edits it in place changes the settings every other reader sees.
 */
package com.melrevex.config;

import com.melrevex.MelreVexMod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public final class MelreVexConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Holds the field defaults until load or setAndSave replaces the whole object, so get called
     * before load returns defaults.
     */
    private static Data data = new Data();

    static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve("melrevex.json");
    }

    private MelreVexConfig() {}

    public static Data get() {
        return data;
    }

    /**
     * A null argument leaves both the settings and the file untouched. No legacy migration runs
     * here, so a chance of 0.05 stays 0.05 percent.
     */
    public static void setAndSave(Data next) {
        if (next == null) {
            return;
        }
        data = next;
        data.normalize();
        save();
    }

    public static void load() {
        Path p = path();
        if (Files.exists(p)) {
            try (Reader r = Files.newBufferedReader(p)) {
                // Gson keeps the initializer value for any key the file lacks, so an older file
                // gains new settings at their defaults and configVersion stays 0.
                Data loaded = GSON.fromJson(r, Data.class);
                // Gson yields null for an empty file; the current data is then kept and written
                // over it.
                if (loaded != null) {
                    data = loaded;
                    data.normalize(true);
                }
            } catch (IOException | JsonParseException | NumberFormatException e) {
                MelreVexMod.LOGGER.warn("Failed to load melrevex.json, using defaults", e);
                // Returning here skips save, so an unreadable file stays as it is on disk and the
                // in-memory data keeps its previous value.
                return;
            }
        }
        // Reached when the file was missing or read cleanly; the rewrite stamps version 1 so the
        // next load does not migrate again.
        save();
    }

    public static void save() {
        try {
            Path p = path();
            // Creates the config directory if it is absent, so opening the writer does not fail on
            // a fresh install.
            Files.createDirectories(p.getParent());
            // Stamped on the live object before serialising. Without it, a file saved from
            // defaults would carry 0, and a chosen chance of 0.2 percent would read back as 20
            // percent.
            data.configVersion = 1;
            try (Writer w = Files.newBufferedWriter(p)) {
                GSON.toJson(data, w);
            }
        } catch (IOException e) {
            // Only logged; the in-memory settings stay in effect even though the file was not
            // written.
            MelreVexMod.LOGGER.warn("Failed to save melrevex.json", e);
        }
    }

    /**
     * Plain public fields that Gson maps to JSON keys by name; the initializers serve as defaults
     * for new installs and for missing keys.
     */
    public static final class Data {
        public boolean requirePassengerInBarrel = false;
        public boolean allowPlayerThrowFallback = false;
        public boolean impactTerrainDamage = false;
        public float throwSpeed = 6.75F;
        public float throwUpwardBoost = 0.30F;
        public float gravity = 0.025F;
        public int shiftWindowTicks = 100;
        public double grabRange = 32.0;
        public int barrageMaxBarrels = 3;
        public int throwChargeTicks = 40;
        public float throwChargeBonus = 0.55F;
        public float explosiveBlastPower = 20.0F;
        public double gasRadius = 64.0;
        public int gasDurationTicks = 800;
        public double flashRadius = 48.0;
        public int flashDurationTicks = 200;
        public boolean lookAtKindHint = true;
        public boolean autoShift = false;
        public boolean infiniteStamina = false;
        public boolean throwCharge = false;
        public boolean mixedHold = false;
        public boolean fanThrow = false;
        public int barrelShiftStaminaUse = 0;
        public int clusterTntCount = 5;
        public double clusterSplitDistance = 10.0;
        /** Minimum fall for a careless detonation (0–32). */
        public float carelessDetonateMinFall = 1.0F;
        /** Careless detonation chance in percent (0–100). Small legacy fractions are migrated on load. */
        public float carelessDetonateChance = 1.5F;
        /** 1 in files written by this version; a file without it holds the chance as a legacy fraction. */
        public int configVersion;

        public void normalize() {
            normalize(false);
        }

        /** Legacy fraction (e.g. 0.05) → percent (5). */
        public void migrateLegacyChance() {
            // Values in (0, 0.25] count as fractions: 0.05 becomes 5 and 0.25 becomes 25, while 0
            // or 0.3 stay as they are.
            if (this.carelessDetonateChance > 0.0F && this.carelessDetonateChance <= 0.25F) {
                this.carelessDetonateChance *= 100.0F;
            }
        }

        /**
         * Clamps rather than rejects, e.g. throwSpeed 25 becomes 20 and gravity 0.001 becomes
         * 0.005. Several fields only get a lower bound here (grabRange, shiftWindowTicks,
         * throwChargeTicks, throwChargeBonus, explosiveBlastPower, gasRadius, gasDurationTicks,
         * clusterSplitDistance), and throwUpwardBoost is not checked.
         */
        public void normalize(boolean migrateLegacy) {
            if (this.throwSpeed < 1.0F) {
                this.throwSpeed = 1.0F;
            }
            if (this.throwSpeed > 20.0F) {
                this.throwSpeed = 20.0F;
            }
            if (this.gravity < 0.005F) {
                this.gravity = 0.005F;
            }
            if (this.gravity > 0.08F) {
                this.gravity = 0.08F;
            }
            if (this.grabRange < 4.0) {
                this.grabRange = 4.0;
            }
            if (this.shiftWindowTicks < 20) {
                this.shiftWindowTicks = 20;
            }
            if (this.barrageMaxBarrels < 1) {
                this.barrageMaxBarrels = 1;
            }
            if (this.barrageMaxBarrels > 9) {
                this.barrageMaxBarrels = 9;
            }
            if (this.throwChargeTicks < 10) {
                this.throwChargeTicks = 10;
            }
            if (this.throwChargeBonus < 0.0F) {
                this.throwChargeBonus = 0.0F;
            }
            if (this.explosiveBlastPower < 1.0F) {
                this.explosiveBlastPower = 1.0F;
            }
            if (this.gasRadius < 4.0) {
                this.gasRadius = 4.0;
            }
            if (this.gasDurationTicks < 40) {
                this.gasDurationTicks = 40;
            }
            if (this.flashRadius < 8.0) {
                this.flashRadius = 8.0;
            }
            if (this.flashRadius > 96.0) {
                this.flashRadius = 96.0;
            }
            if (this.flashDurationTicks < 40) {
                this.flashDurationTicks = 40;
            }
            if (this.flashDurationTicks > 600) {
                this.flashDurationTicks = 600;
            }
            // Migration runs before the chance clamp below, so a legacy 0.05 becomes 5 and then
            // passes the 0–100 check; only files whose configVersion is below 1 are migrated.
            if (migrateLegacy && this.configVersion < 1) {
                migrateLegacyChance();
            }
            if (this.clusterTntCount < 1) {
                this.clusterTntCount = 1;
            }
            if (this.clusterTntCount > 16) {
                this.clusterTntCount = 16;
            }
            if (this.clusterSplitDistance < 2.0) {
                this.clusterSplitDistance = 2.0;
            }
            if (this.carelessDetonateChance < 0.0F) {
                this.carelessDetonateChance = 0.0F;
            }
            if (this.carelessDetonateChance > 100.0F) {
                this.carelessDetonateChance = 100.0F;
            }
            if (this.carelessDetonateMinFall < 0.0F) {
                this.carelessDetonateMinFall = 0.0F;
            }
            if (this.carelessDetonateMinFall > 32.0F) {
                this.carelessDetonateMinFall = 32.0F;
            }
            if (this.barrelShiftStaminaUse < 0) {
                this.barrelShiftStaminaUse = 0;
            }
            if (this.barrelShiftStaminaUse > 90) {
                this.barrelShiftStaminaUse = 90;
            }
        }

        /**
         * Copies each setting by hand except configVersion, which save stamps anyway. A field
         * added to Data must be added here too, or saving from the screen would reset it to its
         * default.
         */
        public Data copy() {
            Data d = new Data();
            d.requirePassengerInBarrel = this.requirePassengerInBarrel;
            d.allowPlayerThrowFallback = this.allowPlayerThrowFallback;
            d.impactTerrainDamage = this.impactTerrainDamage;
            d.throwSpeed = this.throwSpeed;
            d.throwUpwardBoost = this.throwUpwardBoost;
            d.gravity = this.gravity;
            d.shiftWindowTicks = this.shiftWindowTicks;
            d.grabRange = this.grabRange;
            d.barrageMaxBarrels = this.barrageMaxBarrels;
            d.throwChargeTicks = this.throwChargeTicks;
            d.throwChargeBonus = this.throwChargeBonus;
            d.explosiveBlastPower = this.explosiveBlastPower;
            d.gasRadius = this.gasRadius;
            d.gasDurationTicks = this.gasDurationTicks;
            d.flashRadius = this.flashRadius;
            d.flashDurationTicks = this.flashDurationTicks;
            d.lookAtKindHint = this.lookAtKindHint;
            d.autoShift = this.autoShift;
            d.infiniteStamina = this.infiniteStamina;
            d.throwCharge = this.throwCharge;
            d.mixedHold = this.mixedHold;
            d.fanThrow = this.fanThrow;
            d.barrelShiftStaminaUse = this.barrelShiftStaminaUse;
            d.clusterTntCount = this.clusterTntCount;
            d.clusterSplitDistance = this.clusterSplitDistance;
            d.carelessDetonateMinFall = this.carelessDetonateMinFall;
            d.carelessDetonateChance = this.carelessDetonateChance;
            return d;
        }
    }
}
