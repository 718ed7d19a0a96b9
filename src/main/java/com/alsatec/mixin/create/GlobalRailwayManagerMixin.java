/*
 * When a player logs in on the server, sends that player the direction-mode flag and lock state of
 * every train the railway manager knows. Each train gets two packets, so the client starts with
 * the same values the server holds.
 */
package com.alsatec.mixin.create;

import com.alsatec.api.ITrainDirectionMode;
import com.alsatec.api.ITrainLockState;
import com.alsatec.network.ClientboundDirectionModePacket;
import com.alsatec.network.ClientboundLockStatePacket;
import com.simibubi.create.content.trains.GlobalRailwayManager;
import com.simibubi.create.content.trains.entity.Train;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GlobalRailwayManager.class)
public abstract class GlobalRailwayManagerMixin {

	@Inject(method = "playerLogin", at = @At("TAIL"))
	private void dpc$syncDirectionModeOnJoin(Player player, CallbackInfo ci) {
		// Only a ServerPlayer can receive packets, so any other player ends the hook before
		// anything is sent.
		if (!(player instanceof ServerPlayer sp))
			return;
		// The cast through Object lets the mixin class reach the target's trains map as the real
		// manager type.
		GlobalRailwayManager self = (GlobalRailwayManager) (Object) this;
		for (Train t : self.trains.values()) {
			boolean enabled = ((ITrainDirectionMode) t).dpc$isDirectionModeEnabled();
			PacketDistributor.sendToPlayer(sp, new ClientboundDirectionModePacket(t.id, enabled));

			ITrainLockState lockState = (ITrainLockState) t;
			// The owner is read only while the train is locked; an unlocked train sends a zero
			// UUID in its place.
			PacketDistributor.sendToPlayer(sp, new ClientboundLockStatePacket(
				t.id,
				lockState.dpc$isLocked(),
				lockState.dpc$isLocked() ? lockState.dpc$getLockOwner() : new UUID(0L, 0L),
				lockState.dpc$getLockOwnerName()
			));
		}
	}
}
