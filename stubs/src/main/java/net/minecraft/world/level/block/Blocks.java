// Stand-in for Minecraft's Blocks: air, the block registry's default.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Blocks {
    private Blocks() {}

    public static final Block AIR = BuiltInRegistries.BLOCK.register(ResourceLocation.fromNamespaceAndPath("minecraft", "air"), new Block());
}
