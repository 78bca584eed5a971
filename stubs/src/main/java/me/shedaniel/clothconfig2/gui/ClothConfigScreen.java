// Stand-in for Cloth Config: the built config screen, keeping its categories and entries.
package me.shedaniel.clothconfig2.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;

public class ClothConfigScreen extends class_437 {
    private final class_437 parent;
    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;

    public ClothConfigScreen(class_437 parent, class_2561 title, List<ConfigCategory> categories,
            Runnable savingRunnable) {
        super(title == null ? class_2561.method_43470("") : title);
        this.parent = parent;
        this.categories = List.copyOf(categories);
        this.savingRunnable = savingRunnable;
    }

    public class_437 getParent() {
        return parent;
    }

    public List<ConfigCategory> getCategories() {
        return categories;
    }

    public List<class_2561> getCategoryTitles() {
        List<class_2561> titles = new ArrayList<>();
        for (ConfigCategory category : categories) {
            titles.add(category.getCategoryKey());
        }
        return titles;
    }

    /** The entries of the category with this title (same text), or an empty list. */
    public List<AbstractConfigListEntry<?>> getEntries(class_2561 categoryTitle) {
        for (ConfigCategory category : categories) {
            if (sameText(category.getCategoryKey(), categoryTitle)) {
                return category.getEntries();
            }
        }
        return List.of();
    }

    /** Every entry of every category, in order. */
    public List<AbstractConfigListEntry<?>> getAllEntries() {
        List<AbstractConfigListEntry<?>> all = new ArrayList<>();
        for (ConfigCategory category : categories) {
            all.addAll(category.getEntries());
        }
        return all;
    }

    /** The first entry whose field name reads as given (Text.getString()), or null. */
    public AbstractConfigListEntry<?> getEntry(String fieldName) {
        for (AbstractConfigListEntry<?> entry : getAllEntries()) {
            if (entry.getFieldName() != null && entry.getFieldName().getString().equals(fieldName)) {
                return entry;
            }
        }
        return null;
    }

    /** As the save button: every entry's save consumer gets its current value, then the saving runnable runs. */
    public void save() {
        for (AbstractConfigListEntry<?> entry : getAllEntries()) {
            entry.save();
        }
        if (savingRunnable != null) {
            savingRunnable.run();
        }
    }

    /** Leaves without saving: the client goes back to the parent screen. */
    public void close() {
        class_310 client = class_310.method_1551();
        if (client != null) {
            client.method_1507(parent);
        }
    }

    /** Two titles are the same if equal or if they read the same. */
    public static boolean sameText(class_2561 a, class_2561 b) {
        return Objects.equals(a, b) || (a != null && b != null && a.getString().equals(b.getString()));
    }
}
