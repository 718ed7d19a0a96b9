/*
 * Adds a direction-mode flag, a lock owner and a lock owner display name to the train, and stores
 * them in the train's NBT. Writing always stores the flag, but it stores the owner and name only
 * while an owner is set. Reading restores the flag, which is false when the key is absent, and
 * clears the lock when no owner UUID is present.
 */
package com.alsatec.mixin.create;

import com.alsatec.DpcConstants;
import com.alsatec.api.ITrainDirectionMode;
import com.alsatec.api.ITrainLockState;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.sugar.Local;
import com.simibubi.create.content.trains.entity.Train;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(Train.class)
public abstract class TrainMixin implements ITrainDirectionMode, ITrainLockState {

	@Unique private boolean dpc$directionModeEnabled = false;
	@Unique private UUID dpc$lockOwner = null;
	@Unique private String dpc$lockOwnerName = "";

	@Override
	public boolean dpc$isDirectionModeEnabled() {
		return dpc$directionModeEnabled;
	}

	@Override
	public void dpc$setDirectionModeEnabled(boolean enabled) {
		dpc$directionModeEnabled = enabled;
	}

	@Override
	public UUID dpc$getLockOwner() {
		return dpc$lockOwner;
	}

	@Override
	public String dpc$getLockOwnerName() {
		// Returns an empty string in place of a null name.
		return dpc$lockOwnerName == null ? "" : dpc$lockOwnerName;
	}

	@Override
	public void dpc$setLock(UUID owner, String ownerName) {
		this.dpc$lockOwner = owner;
		// Clearing the owner also clears the name. A null name with a real owner is stored as
		// empty.
		this.dpc$lockOwnerName = (owner == null) ? "" : (ownerName == null ? "" : ownerName);
	}

	@ModifyReturnValue(method = "write", at = @At("RETURN"))
	private CompoundTag dpc$writeDirectionMode(CompoundTag original) {
		original.putBoolean(DpcConstants.NBT_TRAIN_DIRECTION_MODE, dpc$directionModeEnabled);
		// An unlocked train writes no lock keys, and read treats that as no lock.
		if (dpc$lockOwner != null) {
			original.putUUID(DpcConstants.NBT_LOCK_OWNER, dpc$lockOwner);
			original.putString(DpcConstants.NBT_LOCK_OWNER_NAME, dpc$getLockOwnerName());
		}
		return original;
	}

	@ModifyReturnValue(method = "read", at = @At("RETURN"))
	private static Train dpc$readDirectionMode(Train original, @Local(argsOnly = true) CompoundTag tag) {
		((ITrainDirectionMode) original).dpc$setDirectionModeEnabled(tag.getBoolean(DpcConstants.NBT_TRAIN_DIRECTION_MODE));
		if (tag.hasUUID(DpcConstants.NBT_LOCK_OWNER)) {
			((ITrainLockState) original).dpc$setLock(tag.getUUID(DpcConstants.NBT_LOCK_OWNER), tag.getString(DpcConstants.NBT_LOCK_OWNER_NAME));
		} else {
			((ITrainLockState) original).dpc$setLock(null, "");
		}
		return original;
	}
}
