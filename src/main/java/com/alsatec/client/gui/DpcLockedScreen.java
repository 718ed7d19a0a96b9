/*
 * Shows a fixed-size window explaining why the Pantograph Control settings can't be opened. The
 * constructor stores the station screen to return to, a response status and a player name. init
 * lays out the window and a back button, and renderWindow draws a title bar and the lines that
 * message picks by status.
 */
package com.alsatec.client.gui;

import com.alsatec.network.ClientboundOpenResponsePacket;
import com.simibubi.create.content.trains.station.StationScreen;
import com.simibubi.create.foundation.gui.AllIcons;
import com.simibubi.create.foundation.gui.widget.IconButton;

import java.util.ArrayList;
import java.util.List;

import net.createmod.catnip.gui.AbstractSimiScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Explains why the Pantograph Control settings cannot be opened: either they were locked by
 * another player (status 1), or another player currently has the screen open. Offers a Back
 * button to the station screen.
 */
public class DpcLockedScreen extends AbstractSimiScreen {

	private static final int WIDTH = 300;
	private static final int HEIGHT = 110;

	private final StationScreen previousScreen;
	private final int status;
	private final String who;

	public DpcLockedScreen(StationScreen previousScreen, int status, String who) {
		super(Component.literal("Pantograph Control"));
		this.previousScreen = previousScreen;
		this.status = status;
		// A null or empty name becomes "another player", so neither message shows a blank name.
		this.who = who == null || who.isEmpty() ? "another player" : who;
	}

	@Override
	protected void init() {
		// Size and offset are set before super.init, and guiLeft and guiTop are read only after it
		// to place the button.
		setWindowSize(WIDTH, HEIGHT);
		setWindowOffset(0, 0);
		super.init();

		// The button sits 28 and 26 pixels in from the right and bottom edges, at 272, 84 from the
		// window corner.
		IconButton back = new IconButton(guiLeft + WIDTH - 28, guiTop + HEIGHT - 26, AllIcons.I_CONFIG_BACK);
		back.setToolTip(Component.literal("Back to the station screen"));
		back.withCallback(() -> Minecraft.getInstance().setScreen(previousScreen));
		addRenderableWidget(back);
	}

	@Override
	public void onClose() {
		// Closing returns to the station screen instead of leaving every screen.
		Minecraft.getInstance().setScreen(previousScreen);
	}

	@Override
	protected void renderWindow(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
		int x = guiLeft;
		int y = guiTop;
		graphics.fill(x, y, x + WIDTH, y + HEIGHT, 0xE0202020);
		graphics.fill(x, y, x + WIDTH, y + 20, 0xE0101010);
		graphics.drawString(font, "Pantograph Control", x + 8, y + 6, 0xFFFFFF, false);

		List<String> lines = message();
		// Lines start 32 pixels down, below the 20-pixel title bar, 12 apart, so three lines land
		// at 32, 44 and 56.
		for (int i = 0; i < lines.size(); i++)
			graphics.drawString(font, lines.get(i), x + 12, y + 32 + i * 12, 0xFFCCCCCC, false);
	}

	private List<String> message() {
		List<String> lines = new ArrayList<>();
		// Only DENIED_LOCKED gets the locked text; any other status shows the screen-in-use text.
		if (status == ClientboundOpenResponsePacket.DENIED_LOCKED) {
			lines.add("The settings of the mod: Directional Pantographs");
			lines.add("on this contraption has been locked by " + who + ".");
			lines.add("Please seek help from this Player to change settings.");
		} else {
			lines.add(who + " currently has this train's Pantograph Control");
			lines.add("screen open. Only one player can edit a train at a time.");
			lines.add("Try again once they are finished.");
		}
		return lines;
	}
}
