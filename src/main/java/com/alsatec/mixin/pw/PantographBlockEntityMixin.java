/*
 * Extends the pantograph block entity with per-pantograph settings and runtime state, used to keep
 * a pantograph down while its train moves against the pantograph's facing. Auto mode and reversed
 * are saved and loaded with the block entity's NBT. Live motion and train are set by the movement
 * behaviour mixin just before updateContraptionValues runs. They are read when the setExpanded
 * call inside that method is intercepted. The last direction result is kept, so a train that has
 * stopped leaves its pantograph as it was.
 */
package com.alsatec.mixin.pw;

import com.alsatec.DpcConstants;
import com.alsatec.api.IPantographDirectionData;
import com.alsatec.api.ITrainDirectionMode;
import com.simibubi.create.content.trains.entity.Train;

import de.mrjulsen.paw.blockentity.PantographBlockEntity;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PantographBlockEntity.class)
public abstract class PantographBlockEntityMixin implements IPantographDirectionData {

	@Unique private Vec3 dpc$liveMotion;
	@Unique private Train dpc$train;
	/**
	 * This is the last direction result. It starts true, so an expand request passes before any
	 * motion has been seen.
	 */
	@Unique private boolean dpc$lastDirectionMatch = true;
	/**
	 * This is set after the first real motion sample. Until then, toggling reversed must not flip
	 * the starting result.
	 */
	@Unique private boolean dpc$directionKnown = false;
	@Unique private boolean dpc$autoMode = true;
	@Unique private boolean dpc$reversed = false;

	@Override
	public Vec3 dpc$getLiveMotion() {
		return dpc$liveMotion;
	}

	@Override
	public void dpc$setLiveMotion(Vec3 motion) {
		this.dpc$liveMotion = motion;
	}

	@Override
	public Train dpc$getTrain() {
		return dpc$train;
	}

	@Override
	public void dpc$setTrain(Train train) {
		this.dpc$train = train;
	}

	@Override
	public boolean dpc$isAutoMode() {
		return dpc$autoMode;
	}

	@Override
	public void dpc$setAutoMode(boolean autoMode) {
		this.dpc$autoMode = autoMode;
	}

	@Override
	public boolean dpc$isReversed() {
		return dpc$reversed;
	}

	@Override
	public void dpc$setReversed(boolean reversed) {
		// Flipping the cached result keeps it correct without new motion. For example, with the
		// result true while moving forward, turning reversed on makes it false at once.
		if (this.dpc$reversed != reversed && this.dpc$directionKnown)
			this.dpc$lastDirectionMatch = !this.dpc$lastDirectionMatch;
		this.dpc$reversed = reversed;
	}

	@Shadow
	public abstract Vector3d rotate(Vector3d vec);

	@Inject(method = "writeSafe(Lnet/minecraft/nbt/CompoundTag;Lnet/minecraft/core/HolderLookup$Provider;)V", at = @At("TAIL"))
	private void dpc$writeSafeSettings(CompoundTag tag, HolderLookup.Provider registries, CallbackInfo ci) {
		tag.putBoolean(DpcConstants.NBT_AUTO_MODE, this.dpc$autoMode);
		tag.putBoolean(DpcConstants.NBT_REVERSED, this.dpc$reversed);
	}

	@Inject(method = "write(Lnet/minecraft/nbt/CompoundTag;Lnet/minecraft/core/HolderLookup$Provider;Z)V", at = @At("TAIL"))
	private void dpc$writeSettings(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket, CallbackInfo ci) {
		tag.putBoolean(DpcConstants.NBT_AUTO_MODE, this.dpc$autoMode);
		tag.putBoolean(DpcConstants.NBT_REVERSED, this.dpc$reversed);
	}

	@Inject(method = "read(Lnet/minecraft/nbt/CompoundTag;Lnet/minecraft/core/HolderLookup$Provider;Z)V", at = @At("TAIL"))
	private void dpc$readSettings(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket, CallbackInfo ci) {
		// A missing auto key means auto mode is on, matching the field's start value. A missing
		// reversed key reads as false.
		this.dpc$autoMode = tag.contains(DpcConstants.NBT_AUTO_MODE) ? tag.getBoolean(DpcConstants.NBT_AUTO_MODE) : true;
		this.dpc$reversed = tag.getBoolean(DpcConstants.NBT_REVERSED);
	}

	@ModifyArg(method = "updateContraptionValues(Lorg/joml/Vector3d;Ljava/util/function/UnaryOperator;)V",
		at = @At(value = "INVOKE", target = "Lde/mrjulsen/paw/blockentity/PantographBlockEntity;setExpanded(Z)V"),
		require = 1)
	private boolean dpc$gateOnDirection(boolean original) {
		// Only ever turns an expand request off when the train is moving the wrong way.
		if (!original)
			return false;

		Train train = dpc$train;
		if (train == null)
			return original;

		// Gating applies only when a train is known, its direction mode is on and this pantograph
		// is in auto mode; in every other case the original request stands.
		if (!((ITrainDirectionMode) train).dpc$isDirectionModeEnabled())
			return original;

		if (!dpc$autoMode)
			return original;

		// Without noticeable motion, keep the last known decision.
		Vec3 motion = dpc$liveMotion;
		// The squared threshold 1.0E-4 means the motion must be longer than 0.01 to count.
		if (motion != null && motion.lengthSqr() > 1.0E-4) {
			// Compute direction based on the pantograph's *contraption-local* forward (Z+)
			Vector3d v = rotate(new Vector3d(0, 0, 1));
			Vec3 world = new Vec3(v.x(), v.y(), v.z());
			Vec3 forward = motion.normalize();
			boolean directionMatch = world.dot(forward) > 0;

			// Invert behavior for reversed-installed pantographs
			boolean effectiveMatch = dpc$reversed ? !directionMatch : directionMatch;

			dpc$lastDirectionMatch = effectiveMatch;
			dpc$directionKnown = true;
		}
		return dpc$lastDirectionMatch;
	}
}
