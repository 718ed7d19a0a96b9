/*
 * Adds a button to the train station screen that asks the server to open a pantograph control view
 * for the train currently shown at the station. The button is made hidden and inactive in init.
 * Each tick after that, it is shown while a train is displayed and enabled only if that train's
 * carriage contraptions hold a pantograph block. The pantograph scan and tooltip update run only
 * when the displayed train object changes. A click first registers a pending open with
 * DpcPendingOpen for the train, this screen and the parking direction, and only then sends the
 * request packet.
 */
package com.alsatec.mixin.create;

import com.alsatec.client.DpcPendingOpen;
import com.alsatec.network.ServerboundRequestOpenPacket;
import com.simibubi.create.content.trains.entity.Carriage;
import com.simibubi.create.content.trains.entity.CarriageContraption;
import com.simibubi.create.content.trains.entity.CarriageContraptionEntity;
import com.simibubi.create.content.trains.entity.Train;
import com.simibubi.create.content.trains.station.AbstractStationScreen;
import com.simibubi.create.content.trains.station.GlobalStation;
import com.simibubi.create.content.trains.station.StationBlockEntity;
import com.simibubi.create.content.trains.station.StationScreen;
import com.simibubi.create.foundation.gui.AllIcons;
import com.simibubi.create.foundation.gui.widget.IconButton;

import de.mrjulsen.paw.registry.ModBlocks;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.network.PacketDistributor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(StationScreen.class)
public abstract class StationScreenMixin extends AbstractStationScreen {

	@Unique
	private IconButton dpc$openControlButton;
	@Unique
	private Train dpc$lastSyncedTrain;
	@Unique
	private boolean dpc$trainHasPantograph;

	protected StationScreenMixin(StationBlockEntity blockEntity, GlobalStation station) {
		super(blockEntity, station);
	}

	@Inject(method = "init()V", at = @At("TAIL"))
	private void dpc$addWidgets(CallbackInfo ci) {
		// Use a different button position when Realism is loaded.
		boolean realismPresent = ModList.get().isLoaded("realism");
		// The button is placed at one of two fixed horizontal offsets, depending on whether the
		// mod with id realism is loaded.
		int xOffset = realismPresent ? 51 : 126;

		dpc$openControlButton = new IconButton(guiLeft + xOffset, guiTop + 65, AllIcons.I_VIEW_SCHEDULE);
		dpc$openControlButton.setToolTip(Component.literal("Pantograph Control"));
		dpc$openControlButton.withCallback(() -> {
			Train t = displayedTrain.get();
			if (t == null)
				return;
			// The parking direction is the station's assembly direction, or null when the screen
			// has no block entity.
			Direction parking = blockEntity == null ? null : blockEntity.getAssemblyDirection();
			// The pending entry is put in place before the request packet goes out.
			DpcPendingOpen.await(t.id, t, (StationScreen) (Object) this, parking);
			PacketDistributor.sendToServer(new ServerboundRequestOpenPacket(t.id));
		});
		// The button starts hidden and inactive; the tick hook decides its state once a train is
		// displayed.
		dpc$openControlButton.visible = false;
		dpc$openControlButton.active = false;
		addRenderableWidget(dpc$openControlButton);
	}

	@Inject(method = "tick()V", at = @At("TAIL"))
	private void dpc$tickWidgets(CallbackInfo ci) {
		if (dpc$openControlButton == null)
			return;
		Train t = displayedTrain.get();
		if (t == null) {
			dpc$openControlButton.visible = false;
			dpc$openControlButton.active = false;
			// Clearing the cached train forces a new scan when any train is displayed again, even
			// the same one.
			dpc$lastSyncedTrain = null;
			return;
		}

		if (t != dpc$lastSyncedTrain) {
			dpc$trainHasPantograph = dpc$hasPantograph(t);
			dpc$lastSyncedTrain = t;
			dpc$openControlButton.setToolTip(Component.literal(dpc$trainHasPantograph
				? "Pantograph Control"
				: "This train has no pantographs"));
		}

		// Keep visible, but disable if no pantographs found.
		dpc$openControlButton.visible = true;
		dpc$openControlButton.active = dpc$trainHasPantograph;
	}

	@Unique
	private static boolean dpc$hasPantograph(Train train) {
		// A set keeps a contraption that is found both through a carriage and among rendered
		// entities from being scanned twice.
		Set<CarriageContraption> seen = new HashSet<>();

		// Contraptions of the train's carriages.
		for (Carriage c : train.carriages) {
			// A carriage with no available entity adds nothing here.
			CarriageContraptionEntity cce = c.anyAvailableEntity();
			if (cce == null)
				continue;
			if (cce.getContraption() instanceof CarriageContraption cc)
				seen.add(cc);
		}

		// Also scan client-side carriage entities belonging to this train.
		if (Minecraft.getInstance().level != null) {
			// This also picks up client carriage entities that anyAvailableEntity did not return,
			// matched to the train by trainId.
			for (Entity e : Minecraft.getInstance().level.entitiesForRendering()) {
				if (!(e instanceof CarriageContraptionEntity cce))
					continue;
				if (!train.id.equals(cce.trainId))
					continue;
				if (cce.getContraption() instanceof CarriageContraption cc)
					seen.add(cc);
			}
		}

		for (CarriageContraption cc : seen) {
			for (StructureTemplate.StructureBlockInfo info : cc.getBlocks().values()) {
				// The scan stops at the first pantograph block found in any collected contraption.
				if (info.state().getBlock() == ModBlocks.PANTOGRAPH.get())
					return true;
			}
		}
		return false;
	}
}
