// Stand-in for Cloth Config: builds a float text field entry with optional bounds.
package me.shedaniel.clothconfig2.impl.builders;

import net.minecraft.class_2561;

public final class FloatFieldBuilder extends FieldBuilder<Float, FloatFieldBuilder> {
    public FloatFieldBuilder(class_2561 fieldName, float value) {
        super(fieldName, value);
    }

    public FloatFieldBuilder setMin(float min) {
        this.min = min;
        return this;
    }

    public FloatFieldBuilder setMax(float max) {
        this.max = max;
        return this;
    }
}
