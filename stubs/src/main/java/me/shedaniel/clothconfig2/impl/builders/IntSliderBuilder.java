// Stand-in for Cloth Config: builds an integer slider entry between a minimum and a maximum.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Function;

import net.minecraft.class_2561;

public final class IntSliderBuilder extends FieldBuilder<Integer, IntSliderBuilder> {
    public IntSliderBuilder(class_2561 fieldName, int value, int min, int max) {
        super(fieldName, value);
        this.min = min;
        this.max = max;
    }

    public IntSliderBuilder setMin(int min) {
        this.min = min;
        return this;
    }

    public IntSliderBuilder setMax(int max) {
        this.max = max;
        return this;
    }

    /** The text the slider shows for a value. */
    public IntSliderBuilder setTextGetter(Function<Integer, class_2561> textGetter) {
        this.textGetter = textGetter;
        return this;
    }
}
