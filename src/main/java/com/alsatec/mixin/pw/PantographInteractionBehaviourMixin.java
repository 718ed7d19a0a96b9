/*
 * After a player interacts with a pantograph on a contraption, reads the expandable flag from the
 * actor's block entity data in its movement context. It then passes a tag edit that writes that
 * flag to DpcContraptionData.updateCaptured for the same local position.
 */
package com.alsatec.mixin.pw;

import com.alsatec.util.DpcContraptionData;
import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;

import de.mrjulsen.paw.blockentity.PantographInteractionBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.apache.commons.lang3.tuple.MutablePair;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PantographInteractionBehaviour.class)
public abstract class PantographInteractionBehaviourMixin {

	@Inject(method = "handlePlayerInteraction", at = @At(value = "TAIL"))
	private void dpc$persistExpandableState(
			Player player,
			InteractionHand hand,
			BlockPos localPos,
			AbstractContraptionEntity contraptionEntity,
			CallbackInfoReturnable<Boolean> cir) {
		if (contraptionEntity == null)
			return;
		Contraption contraption = contraptionEntity.getContraption();
		if (contraption == null)
			return;
		MutablePair<StructureTemplate.StructureBlockInfo, MovementContext> actor = contraption.getActorAt(localPos);
		// If the contraption has no actor at that position, or the actor has no context or block
		// entity data, the hook ends without writing anything.
		if (actor == null || actor.getRight() == null || actor.getRight().blockEntityData == null)
			return;

		// A missing key reads as false, so false is written in that case.
		boolean expandable = actor.getRight().blockEntityData.getBoolean(DpcContraptionData.PAW_IS_EXPANDABLE);
		DpcContraptionData.updateCaptured(contraption, localPos, tag -> tag.putBoolean(DpcContraptionData.PAW_IS_EXPANDABLE, expandable));
	}
}
