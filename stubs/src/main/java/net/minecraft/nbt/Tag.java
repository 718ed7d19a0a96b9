// Stand-in for Minecraft's NBT tag: a typed value with its type id.
package net.minecraft.nbt;

public interface Tag {
    byte TAG_BYTE = 1, TAG_INT = 3, TAG_LONG = 4, TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10, TAG_INT_ARRAY = 11;

    byte getId();

    Tag copy();

    /** A tag holding one immutable value, such as a byte, int, long, string or UUID. */
    record Value(byte getId, Object value) implements Tag {
        @Override
        public Tag copy() {
            return this;
        }
    }
}
