/*
 * Exposes the contraption's map of update tags, keyed by contraption-local block position, through
 * IContraptionUpdateTags so other code can read or replace one position's tag. While the map is
 * null, reads return null and writes do nothing.
 */
package com.alsatec.mixin.create;

import com.alsatec.api.IContraptionUpdateTags;
import com.simibubi.create.content.contraptions.Contraption;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(Contraption.class)
public abstract class ContraptionMixin implements IContraptionUpdateTags {

	@Shadow
	protected Map<BlockPos, CompoundTag> updateTags;

	@Override
	public CompoundTag dpc$getUpdateTag(BlockPos localPos) {
		return updateTags == null ? null : updateTags.get(localPos);
	}

	@Override
	public void dpc$putUpdateTag(BlockPos localPos, CompoundTag tag) {
		if (updateTags != null)
			updateTags.put(localPos, tag);
	}
}
