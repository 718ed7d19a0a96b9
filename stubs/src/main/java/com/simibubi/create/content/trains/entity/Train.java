// Stand-in for Create's Train: an id and its carriages, saved to and read from NBT.
package com.simibubi.create.content.trains.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

public class Train {
    public UUID id;
    public List<Carriage> carriages = new ArrayList<>();

    public Train(UUID id) {
        this.id = id;
    }

    public CompoundTag write() {
        CompoundTag tag = new CompoundTag();
        tag.putUUID("Id", id);
        return tag;
    }

    public static Train read(CompoundTag tag) {
        return new Train(tag.getUUID("Id"));
    }
}
