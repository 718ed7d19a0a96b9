// Stand-in for Minecraft's block tags.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    private BlockTags() {}

    /**
     * Empty until the host adds blocks, unlike the vanilla tag, which data fills.
     */
    public static final TagKey<Block> IMPERMEABLE = TagKey.create(ResourceLocation.fromNamespaceAndPath("minecraft", "impermeable"));
}
