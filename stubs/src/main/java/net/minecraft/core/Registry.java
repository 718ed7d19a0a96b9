// Stand-in for Minecraft's defaulted registry: ids to values and back, unknowns give the default.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, T> byKey = new HashMap<>();
    private final Map<T, ResourceLocation> keys = new HashMap<>();

    public Registry(ResourceLocation defaultKey) {
        this.defaultKey = defaultKey;
    }

    public <V extends T> V register(ResourceLocation id, V value) {
        // Minecraft's rejects a duplicate id or value, while this stub replaces the id's entry.
        byKey.put(id, value);
        keys.put(value, id);
        return value;
    }

    public ResourceLocation getKey(T value) {
        return keys.getOrDefault(value, defaultKey);
    }

    public T get(ResourceLocation id) {
        return byKey.containsKey(id) ? byKey.get(id) : byKey.get(defaultKey);
    }

    public Registry<T> asLookup() {
        return this;
    }
}
