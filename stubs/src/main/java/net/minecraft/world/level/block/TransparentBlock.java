// Stand-in for Minecraft's TransparentBlock, the see-through blocks such as glass.
package net.minecraft.world.level.block;

public class TransparentBlock extends Block {
}
