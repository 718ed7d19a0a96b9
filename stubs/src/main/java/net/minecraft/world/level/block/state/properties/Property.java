// Stand-in for Minecraft's block state Property: a name, and the serialized name of each value.
package net.minecraft.world.level.block.state.properties;

import java.util.Locale;

import net.minecraft.core.Direction;

public record Property<T extends Comparable<T>>(String name) {
    public String getName() {
        return name;
    }

    public String getName(T value) {
        return value instanceof Direction d ? d.getSerializedName() : value.toString().toLowerCase(Locale.ROOT);
    }
}
