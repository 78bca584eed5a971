// Stand-in for Cloth Config: builds a config screen from categories of entries.
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.class_2561;
import net.minecraft.class_437;

public final class ConfigBuilder {
    private class_437 parent;
    private class_2561 title;
    private Runnable savingRunnable;
    private final List<ConfigCategory> categories = new ArrayList<>();

    private ConfigBuilder() {}

    public static ConfigBuilder create() {
        return new ConfigBuilder();
    }

    public ConfigBuilder setParentScreen(class_437 parent) {
        this.parent = parent;
        return this;
    }

    public ConfigBuilder setTitle(class_2561 title) {
        this.title = title;
        return this;
    }

    /** Runs after every entry's save consumer when the screen saves. */
    public ConfigBuilder setSavingRunnable(Runnable savingRunnable) {
        this.savingRunnable = savingRunnable;
        return this;
    }

    public ConfigEntryBuilder entryBuilder() {
        return new ConfigEntryBuilder();
    }

    /** The category with this title (same text), created at the end if it does not exist. */
    public ConfigCategory getOrCreateCategory(class_2561 title) {
        for (ConfigCategory category : categories) {
            if (ClothConfigScreen.sameText(category.getCategoryKey(), title)) {
                return category;
            }
        }
        ConfigCategory category = new ConfigCategory(title);
        categories.add(category);
        return category;
    }

    public class_437 build() {
        // With no categories this stub still builds a screen, unlike Cloth Config, whose build
        // throws.
        return new ClothConfigScreen(parent, title, categories, savingRunnable);
    }
}
