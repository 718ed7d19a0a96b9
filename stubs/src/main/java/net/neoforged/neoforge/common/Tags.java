// Stand-in for NeoForge's common tags.
package net.neoforged.neoforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public final class Tags {
    private Tags() {}

    public static final class Blocks {
        private Blocks() {}

        /**
         * Both tags are empty until the host adds blocks, while NeoForge fills them from data.
         */
        public static final TagKey<Block> GLASS_BLOCKS = TagKey.create(ResourceLocation.fromNamespaceAndPath("c", "glass_blocks"));
        public static final TagKey<Block> GLASS_PANES = TagKey.create(ResourceLocation.fromNamespaceAndPath("c", "glass_panes"));
    }
}
