// Stand-in for Create's AbstractStationScreen: a station window showing the train at the station.
package com.simibubi.create.content.trains.station;

import com.simibubi.create.content.trains.entity.Train;

import java.lang.ref.WeakReference;

import net.createmod.catnip.gui.AbstractSimiScreen;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractStationScreen extends AbstractSimiScreen {
    protected final StationBlockEntity blockEntity;
    protected final GlobalStation station;
    protected WeakReference<Train> displayedTrain = new WeakReference<>(null);

    protected AbstractStationScreen(StationBlockEntity blockEntity, GlobalStation station) {
        super(Component.literal("Station"));
        this.blockEntity = blockEntity;
        this.station = station;
    }

    @Override
    protected void init() {
        setWindowSize(200, 120);
        super.init();
    }

    /** Follows the train standing at the station. */
    @Override
    public void tick() {
        if (displayedTrain.get() != station.presentTrain)
            displayedTrain = new WeakReference<>(station.presentTrain);
    }

    @Override
    protected void renderWindow(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        // Unlike Create's station screen, this draws only a plain grey box and a fixed title, with
        // no textured window.
        graphics.fill(guiLeft, guiTop, guiLeft + 200, guiTop + 120, 0xFF8B8B8B);
        graphics.drawString(font, "Station", guiLeft + 8, guiTop + 6, 0xFF404040, false);
    }
}
