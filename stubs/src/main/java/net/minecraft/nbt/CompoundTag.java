// Stand-in for Minecraft's CompoundTag: named tags, with the typed getters answering 0, false or "" when absent.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    /**
     * Insertion-ordered here, while Minecraft's hash map keeps no key order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.tags.put(key, tag.copy()));
        return copy;
    }

    public Tag put(String key, Tag tag) {
        return tags.put(key, tag);
    }

    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    public void remove(String key) {
        tags.remove(key);
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    /**
     * Minecraft's lets type 99 match any numeric tag, while here only the exact type matches.
     */
    public boolean contains(String key, int type) {
        Tag tag = tags.get(key);
        return tag != null && tag.getId() == type;
    }

    private Object value(String key, int type) {
        Tag tag = tags.get(key);
        return tag instanceof Value v && v.getId() == type ? v.value() : null;
    }

    public void putBoolean(String key, boolean value) {
        tags.put(key, new Value(TAG_BYTE, value ? (byte) 1 : (byte) 0));
    }

    /**
     * Like getInt, this reads only its own tag type, where Minecraft's reads any numeric tag.
     */
    public boolean getBoolean(String key) {
        return value(key, TAG_BYTE) instanceof Byte b && b != 0;
    }

    public void putInt(String key, int value) {
        tags.put(key, new Value(TAG_INT, value));
    }

    public int getInt(String key) {
        return value(key, TAG_INT) instanceof Integer i ? i : 0;
    }

    public void putLong(String key, long value) {
        tags.put(key, new Value(TAG_LONG, value));
    }

    public long getLong(String key) {
        return value(key, TAG_LONG) instanceof Long l ? l : 0L;
    }

    public void putString(String key, String value) {
        tags.put(key, new Value(TAG_STRING, value));
    }

    public String getString(String key) {
        return value(key, TAG_STRING) instanceof String s ? s : "";
    }

    public void putUUID(String key, UUID value) {
        tags.put(key, new Value(TAG_INT_ARRAY, value));
    }

    public boolean hasUUID(String key) {
        return value(key, TAG_INT_ARRAY) instanceof UUID;
    }

    /**
     * An absent key gives null here, where Minecraft's throws.
     */
    public UUID getUUID(String key) {
        return (UUID) value(key, TAG_INT_ARRAY);
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** The list under key when it is empty or holds tags of the given type, else a new empty list. */
    public ListTag getList(String key, int type) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.get(0).getId() == type))
            return list;
        return new ListTag();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        return tags.toString();
    }
}
