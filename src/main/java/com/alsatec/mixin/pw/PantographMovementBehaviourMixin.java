/*
 * Just before the pantograph movement behaviour calls updateContraptionValues on its block entity
 * each tick, stores that tick's motion and owning train on the block entity. The direction gate in
 * the block entity mixin reads these values. Motion prefers the contraption entity's position
 * change since its previous tick over the context's motion. The train is null for a contraption
 * that is not carried by a train carriage.
 */
package com.alsatec.mixin.pw;

import com.alsatec.api.IPantographDirectionData;
import com.llamalad7.mixinextras.sugar.Local;
import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;
import com.simibubi.create.content.trains.entity.Carriage;
import com.simibubi.create.content.trains.entity.CarriageContraptionEntity;
import com.simibubi.create.content.trains.entity.Train;

import de.mrjulsen.paw.blockentity.PantographBlockEntity;
import de.mrjulsen.paw.blockentity.PantographMovementBehaviour;

import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PantographMovementBehaviour.class)
public abstract class PantographMovementBehaviourMixin {

	@Inject(
		method = "tick(Lcom/simibubi/create/content/contraptions/behaviour/MovementContext;)V",
		at = @At(value = "INVOKE", target = "Lde/mrjulsen/paw/blockentity/PantographBlockEntity;updateContraptionValues(Lorg/joml/Vector3d;Ljava/util/function/UnaryOperator;)V")
	)
	private void dpc$captureMotionAndTrain(
			MovementContext ctx,
			CallbackInfo ci,
			@Local(type = PantographBlockEntity.class) PantographBlockEntity be) {
		// The block entity is the local variable of type PantographBlockEntity inside tick,
		// captured at the injection point.
		IPantographDirectionData data = (IPantographDirectionData) be;

		// Prefer the contraption entity's travelled distance when it moved. Fall back to context.motion.
		Vec3 motion = ctx.motion;
		AbstractContraptionEntity ce = ctx.contraption.entity;
		if (ce != null) {
			Vec3 delta = new Vec3(
				ce.getX() - ce.xOld,
				ce.getY() - ce.yOld,
				ce.getZ() - ce.zOld
			);
			// The entity delta is used only when its length is above 1.0E-4. For example, a delta
			// of (0,0,0.00005) has a squared length of 2.5E-9, so ctx.motion is kept.
			if (delta.lengthSqr() > 1.0E-8)
				motion = delta;
		}
		data.dpc$setLiveMotion(motion);

		Train train = null;
		if (ctx.contraption.entity instanceof CarriageContraptionEntity cce) {
			Carriage carriage = cce.getCarriage();
			if (carriage != null)
				train = carriage.train;
		}
		// This is written on every call, so a train from an earlier tick is replaced by null when
		// no carriage or train is found.
		data.dpc$setTrain(train);
	}
}
