// Stand-in for Cloth Config: one entry of a config screen, holding its current value.
package me.shedaniel.clothconfig2.api;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_2561;

public class AbstractConfigListEntry<T> {
    private final class_2561 fieldName;
    private final T defaultValue;
    private final List<class_2561> tooltip;
    private final Consumer<T> saveConsumer;
    private final T min;
    private final T max;
    private final Function<T, class_2561> textGetter;
    private T value;

    public AbstractConfigListEntry(class_2561 fieldName, T value, T defaultValue, List<class_2561> tooltip,
            Consumer<T> saveConsumer, T min, T max, Function<T, class_2561> textGetter) {
        this.fieldName = fieldName;
        this.value = value;
        this.defaultValue = defaultValue;
        this.tooltip = List.copyOf(tooltip);
        this.saveConsumer = saveConsumer;
        this.min = min;
        this.max = max;
        this.textGetter = textGetter;
    }

    public class_2561 getFieldName() {
        return fieldName;
    }

    public T getValue() {
        return value;
    }

    /** Sets the value shown in the field, as a user editing it would; nothing is clamped. */
    public void setValue(T value) {
        this.value = value;
    }

    /** The default value, or null if none was set. */
    public T getDefaultValue() {
        return defaultValue;
    }

    /** Sets the value back to the default (if one was set), as the reset button does. */
    public void resetToDefault() {
        if (defaultValue != null) {
            value = defaultValue;
        }
    }

    public List<class_2561> getTooltip() {
        return tooltip;
    }

    /** The lower bound given to the builder, or null. */
    public T getMin() {
        return min;
    }

    /** The upper bound given to the builder, or null. */
    public T getMax() {
        return max;
    }

    /** The text shown for the current value (a slider's text getter), or null if there is no text getter. */
    public class_2561 getValueText() {
        return textGetter == null ? null : textGetter.apply(value);
    }

    /** Hands the current value to the save consumer, if any. */
    public void save() {
        if (saveConsumer != null) {
            saveConsumer.accept(value);
        }
    }
}
