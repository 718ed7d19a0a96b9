// Stand-in for Minecraft's TagKey: a named tag holding the values the host puts in it.
package net.minecraft.tags;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class TagKey<T> {
    private final ResourceLocation location;
    public final Set<T> values = new HashSet<>();

    private TagKey(ResourceLocation location) {
        this.location = location;
    }

    public static <T> TagKey<T> create(ResourceLocation location) {
        return new TagKey<>(location);
    }

    @Override
    public String toString() {
        return "TagKey[" + location + "]";
    }
}
