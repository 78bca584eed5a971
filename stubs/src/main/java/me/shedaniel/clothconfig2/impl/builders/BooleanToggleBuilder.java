// Stand-in for Cloth Config: builds an on/off toggle entry.
package me.shedaniel.clothconfig2.impl.builders;

import net.minecraft.class_2561;

public final class BooleanToggleBuilder extends FieldBuilder<Boolean, BooleanToggleBuilder> {
    public BooleanToggleBuilder(class_2561 fieldName, boolean value) {
        super(fieldName, value);
    }
}
