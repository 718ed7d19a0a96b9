// Stand-in for Minecraft's built-in registries: the block registry, defaulting to air.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    public static final Registry<Block> BLOCK = new Registry<>(ResourceLocation.fromNamespaceAndPath("minecraft", "air"));
}
