/*
 * Drives the station screen, the lock screen and the pantograph control screen through a player's
 * entry points: mouseClicked at a button's middle, keyPressed, mouseScrolled and tick, all on the
 * one shared Minecraft instance. Each test checks both what is drawn and what reaches the server.
 * Buttons are found by the start of their first tooltip line in whatever mc.screen currently is.
 * The station and its screen are per-test fields reused by every openStation call, so assertSame
 * can tell whether a flow returned to that exact screen. Trains come from HostTest as {server,
 * client}.
 */
package com.alsatec.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alsatec.HostTest;
import com.alsatec.api.IPantographDirectionData;
import com.alsatec.api.ITrainDirectionMode;
import com.alsatec.api.ITrainLockState;
import com.alsatec.client.DpcPendingOpen;
import com.alsatec.network.ClientboundDirectionModePacket;
import com.alsatec.network.ClientboundOpenResponsePacket;
import com.alsatec.network.ClientboundPantographModePacket;
import com.alsatec.server.DpcEditSessions;
import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.trains.entity.Train;
import com.simibubi.create.content.trains.station.GlobalStation;
import com.simibubi.create.content.trains.station.StationBlockEntity;
import com.simibubi.create.content.trains.station.StationScreen;
import com.simibubi.create.foundation.gui.widget.IconButton;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.createmod.catnip.gui.AbstractSimiScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** The client jobs, driven as a player would: clicks at buttons, keys and the wheel. */
class ScreenJobsTest extends HostTest {
    /**
     * mc.screen carries over between steps, so each helper acts on the screen left by the previous
     * one.
     */
    private final Minecraft mc = Minecraft.getInstance();
    private final GlobalStation station = new GlobalStation();
    private final StationScreen stationScreen = new StationScreen(new StationBlockEntity(Direction.EAST), station);
    private BufferedImage image;

    private StationScreen openStation(Train displayed) {
        station.presentTrain = displayed;
        mc.setScreen(stationScreen);
        stationScreen.tick();
        return stationScreen;
    }

    /**
     * Reads a private int field of AbstractSimiScreen by reflection; guiLeft and guiTop are the
     * origin that button and pixel positions are measured from. Any reflective failure turns into
     * a test failure.
     */
    private static int gui(Screen screen, String field) {
        try {
            Field f = AbstractSimiScreen.class.getDeclaredField(field);
            f.setAccessible(true);
            return f.getInt(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private List<IconButton> buttons(String tooltipStart) {
        List<IconButton> found = new ArrayList<>();
        mc.screen.children().forEach(w -> {
            // Matching is by prefix, so a tooltip with text after the label still matches; results
            // follow the order of children().
            if (w instanceof IconButton b && b.getToolTip().get(0).getString().startsWith(tooltipStart))
                found.add(b);
        });
        return found;
    }

    private IconButton button(String tooltipStart) {
        // The list is an ArrayList, so get(0) throws when no button matches, failing the test at
        // the lookup.
        return buttons(tooltipStart).get(0);
    }

    private void click(IconButton button) {
        mc.screen.mouseClicked(button.getX() + 9, button.getY() + 9, 0);
    }

    /**
     * Each call makes a new image, so its pixels and drawnText reflect only this frame.
     */
    private GuiGraphics render() {
        image = new BufferedImage(Minecraft.WIDTH, Minecraft.HEIGHT, BufferedImage.TYPE_INT_ARGB);
        GuiGraphics graphics = new GuiGraphics(image);
        mc.screen.render(graphics, 0, 0, 1f);
        return graphics;
    }

    /** Opens the control screen the way a player does, from the station screen. */
    private PantographControlScreen openControl(Train[] train) {
        // The client train is displayed, and the control screen is reached only through the
        // station button's click.
        openStation(train[1]);
        click(button("Pantograph Control"));
        // assertInstanceOf returns the screen already cast.
        return assertInstanceOf(PantographControlScreen.class, mc.screen);
    }

    @Test
    void stationButtonFollowsTheDisplayedTrainAndItsClickRequestsTheOpen() {
        Train[] without = train(blocks(new BlockPos(0, 0, 0), BODY.defaultBlockState())), with = train(pantographCarriage());
        // With no train present, the button exists but is hidden.
        openStation(null);
        IconButton button = (IconButton) stationScreen.children().get(0);
        assertFalse(button.visible);

        station.presentTrain = without[1];
        stationScreen.tick();
        assertTrue(button.visible);
        // A train without pantographs makes the button visible but inactive, with an explanatory
        // tooltip.
        assertFalse(button.active);
        assertEquals("This train has no pantographs", button.getToolTip().get(0).getString());

        station.presentTrain = with[1];
        stationScreen.tick();
        assertTrue(button.active);
        // The button sits 126 right and 65 down from the screen's origin.
        assertEquals(gui(stationScreen, "guiLeft") + 126, button.getX());
        assertEquals(gui(stationScreen, "guiTop") + 65, button.getY());
        click(button);
        assertInstanceOf(PantographControlScreen.class, mc.screen);
        // The click registers the local player on the server as the editor of the server-side
        // train.
        assertEquals(alice.getUUID(), DpcEditSessions.currentEditor(host.server, with[0].id));

        // With this extra mod id in the list, the button moves to x + 51. The finally block
        // removes the id so later tests see the list unchanged.
        ModList.get().getMods().add("realism");
        try {
            openStation(with[1]);
            assertEquals(gui(stationScreen, "guiLeft") + 51, button("Pantograph Control").getX());
        } finally {
            ModList.get().getMods().remove("realism");
        }
    }

    @Test
    void theReplyOpensControlWhenAllowedTheLockedScreenOtherwiseAndIgnoresOtherTrains() {
        Train[] t = train(pantographCarriage());
        // The second player joins but not as the local client; the lock is set on the server train
        // in that player's name.
        ServerPlayer bob = host.join("Bob", 0, false);
        ((ITrainLockState) t[0]).dpc$setLock(bob.getUUID(), "Bob");
        openStation(t[1]);
        click(button("Pantograph Control"));
        assertInstanceOf(DpcLockedScreen.class, mc.screen);

        // Registers a pending open for the client train and brings the station screen back. The
        // reply with an unknown train id must leave the screen alone, while the same reply with
        // the displayed train's id opens control.
        DpcPendingOpen.await(t[1].id, t[1], stationScreen, Direction.EAST);
        mc.setScreen(stationScreen);
        PacketDistributor.sendToPlayer(alice, new ClientboundOpenResponsePacket(UUID.randomUUID(), 0, "", false, ""));
        assertSame(stationScreen, mc.screen);
        PacketDistributor.sendToPlayer(alice, new ClientboundOpenResponsePacket(t[1].id, 0, "", false, ""));
        assertInstanceOf(PantographControlScreen.class, mc.screen);
    }

    @Test
    void theLockedScreenNamesThePlayerAndBackOrEscReturnsToTheStation() {
        openStation(null);
        // The locked variant names the lock owner, and its back button returns to the station
        // screen passed in.
        mc.setScreen(new DpcLockedScreen(stationScreen, ClientboundOpenResponsePacket.DENIED_LOCKED, "Bob"));
        assertTrue(render().drawnText.contains("on this contraption has been locked by Bob."));
        click(button("Back to the station screen"));
        assertSame(stationScreen, mc.screen);

        mc.setScreen(new DpcLockedScreen(stationScreen, ClientboundOpenResponsePacket.DENIED_BUSY, ""));
        assertTrue(render().drawnText.contains("another player currently has this train's Pantograph Control"));
        // 256 is the escape key code; it returns to the station screen just as the back button
        // does.
        mc.screen.keyPressed(256, 0, 0);
        assertSame(stationScreen, mc.screen);
    }

    @Test
    void theDiagramDrawsEachCarriageAndPantographAndReadsTheirStates() {
        // The first carriage has three body cells with pantographs at both ends. The null middle
        // carriage becomes the placeholder, and the last carriage has 20 cells with a pantograph
        // at x = 0.
        Map<BlockPos, BlockState> first = blocks(new BlockPos(0, 0, 0), BODY.defaultBlockState(), new BlockPos(1, 0, 0), BODY.defaultBlockState(),
                new BlockPos(2, 0, 0), BODY.defaultBlockState(), new BlockPos(0, 1, 0), pantograph(Direction.EAST),
                new BlockPos(2, 1, 0), pantograph(Direction.WEST));
        Map<BlockPos, BlockState> last = blocks(new BlockPos(0, 1, 0), pantograph(Direction.EAST));
        for (int x = 0; x < 20; x++)
            last.put(new BlockPos(x, 0, 0), BODY.defaultBlockState());
        Train[] t = train(first, null, last);

        // Each pantograph reads as manual and reversed only from the source it must be read from.
        Contraption a = t[1].carriages.get(0).anyAvailableEntity().getContraption();
        Contraption c = t[1].carriages.get(2).anyAvailableEntity().getContraption();
        ((IPantographDirectionData) a.presentBlockEntities.get(new BlockPos(0, 1, 0))).dpc$setAutoMode(false);
        ((IPantographDirectionData) a.presentBlockEntities.get(new BlockPos(0, 1, 0))).dpc$setReversed(true);
        // Carriage a's pantograph at (0,1,0) is read from its block entity. The one at (2,1,0)
        // loses its block entity, so only the actor's data holds its settings.
        a.presentBlockEntities.remove(new BlockPos(2, 1, 0));
        CompoundTag actorData = a.getActorAt(new BlockPos(2, 1, 0)).getRight().blockEntityData;
        actorData.putBoolean("DpcAutoMode", false);
        actorData.putBoolean("DpcReversed", true);
        // In carriage c both the block entity and the actor are removed, so only the captured
        // block NBT, replaced as a whole because the info is rebuilt, holds the settings.
        c.presentBlockEntities.remove(new BlockPos(0, 1, 0));
        c.getActors().remove(c.getActorAt(new BlockPos(0, 1, 0)));
        StructureBlockInfo info = c.getBlocks().get(new BlockPos(0, 1, 0));
        CompoundTag captured = info.nbt().copy();
        captured.putBoolean("DpcAutoMode", false);
        captured.putBoolean("DpcReversed", true);
        c.getBlocks().put(info.pos(), new StructureBlockInfo(info.pos(), info.state(), captured));

        PantographControlScreen screen = openControl(t);
        // One MAN and one REVERSED button per pantograph shows that all three sources were read.
        assertEquals(3, buttons("MAN").size());
        assertEquals(3, buttons("REVERSED").size());

        // Parked facing east, carriages run 0, 1, 2 from the left, each mirrored: 3 cells, a 5-cell
        // placeholder, then 20 cells, with 8 px gaps; 472 px of content in a 316 px diagram.
        int left = gui(screen, "guiLeft") + 12, baseline = gui(screen, "guiTop") + 158;
        // left + 60 is 3 cells (48 px) plus the 8 px gap plus 4 px into the placeholder. left +
        // 144 is 8 cells (128 px) plus two gaps, the start of the third carriage. left + 8 and
        // left + 40 are the middles of cells 0 and 2 on the top pixel row of the pantograph row.
        render();
        assertEquals(0xFFCCCCCC, image.getRGB(left, baseline - 1));
        assertEquals(0xFF551111, image.getRGB(left + 3 * 16 + 8 + 4, baseline - 4));
        assertEquals(0xFFCCCCCC, image.getRGB(left + 8 * 16 + 16, baseline - 1));
        assertEquals(0xFF55FFFF, image.getRGB(left + 8, baseline - 32));
        assertEquals(0xFF55FFFF, image.getRGB(left + 2 * 16 + 8, baseline - 32));
        // Index 2 is the last carriage's button, which lies beyond the 316 px view until scrolled.
        IconButton farthest = buttons("MAN").get(2);
        assertFalse(farthest.visible);

        // A scroll of -100 goes far past the end; 40 ticks run before the position is checked.
        screen.mouseScrolled(0, 0, 0, -100);
        for (int i = 0; i < 40; i++)
            screen.tick();
        assertTrue(farthest.visible);
        // Fully scrolled, the offset is 472 - 316 = 156. The mirrored last carriage puts its
        // pantograph in its cell 19, overall cell 3 + 5 + 19 = 27, plus two 8 px gaps. The +8 is
        // the cell middle, and -9 matches the +9 used for clicking.
        assertEquals(left - 156 + 27 * 16 + 16 + 8 - 9, farthest.getX());
    }

    @Test
    void togglesChangeWhatSaveSendsAndSaveWaitsForTheNextEdit() {
        Train[] t = train(pantographCarriage(), pantographCarriage());
        openControl(t);
        IconButton save = button("Save");
        // Save stays inactive until an edit is made.
        assertFalse(save.active);

        click(button("Set EVERY pantograph to DEFAULT"));
        click(button("AUTO"));
        click(button("Direction Mode OFF"));
        // A window resize re-runs init: the edits and the active Save outlive it.
        mc.screen.init(mc, 640, 360);
        save = button("Save");
        assertTrue(save.active);
        // Counts taken before saving. One save sends one mode packet per pantograph (two here) and
        // one direction packet to the local client.
        int modePackets = count(ClientboundPantographModePacket.class), directionPackets = count(ClientboundDirectionModePacket.class);
        click(save);

        assertFalse(save.active);
        assertEquals(modePackets + 2, count(ClientboundPantographModePacket.class));
        assertEquals(directionPackets + 1, count(ClientboundDirectionModePacket.class));
        assertTrue(((ITrainDirectionMode) t[0]).dpc$isDirectionModeEnabled());
        // Per carriage as [auto, reversed]: the first is manual and reversed, the second auto and
        // reversed.
        assertEquals(List.of(false, true, true, true), modes(t[0]));

        click(button("Set EVERY pantograph to AUTO"));
        click(save);
        // The second save changes only the second carriage's auto flag, from true to false.
        assertEquals(List.of(false, true, false, true), modes(t[0]));

        click(button("Settings lock"));
        // The lock takes effect on the click itself, without Save.
        assertEquals(alice.getUUID(), ((ITrainLockState) t[0]).dpc$getLockOwner());
    }

    /** DpcAutoMode and DpcReversed of each carriage's pantograph on the server. */
    private static List<Boolean> modes(Train train) {
        List<Boolean> modes = new ArrayList<>();
        for (var carriage : train.carriages) {
            // The data is read at (0,1,0), where pantographCarriage puts the pantograph.
            // CompoundTag.getBoolean gives false for an absent key.
            CompoundTag data = carriage.anyAvailableEntity().getContraption().getActorAt(new BlockPos(0, 1, 0)).getRight().blockEntityData;
            modes.add(data.getBoolean("DpcAutoMode"));
            modes.add(data.getBoolean("DpcReversed"));
        }
        return modes;
    }

    @Test
    void leavingAsksOnlyWithUnsavedChangesAndEndsTheEditSession() {
        Train[] t = train(pantographCarriage());
        openControl(t);
        click(button("Back to the station screen"));
        // Without edits, back returns at once and ends the server edit session.
        assertSame(stationScreen, mc.screen);
        assertNull(DpcEditSessions.currentEditor(host.server, t[0].id));

        PantographControlScreen screen = openControl(t);
        click(button("AUTO"));
        click(button("Back to the station screen"));
        // With an edit, back keeps the control screen and shows the discard prompt; "Stay here"
        // hides it again.
        assertSame(screen, mc.screen);
        assertTrue(button("Discard unsaved changes").visible);
        click(button("Stay here"));
        assertSame(screen, mc.screen);
        assertFalse(button("Discard unsaved changes").visible);

        screen.keyPressed(256, 0, 0);
        // Escape also raises the prompt, and the prompt survives a resize. Discarding after Escape
        // closes every screen (null), yet still ends the session.
        screen.init(mc, 640, 360);
        click(button("Discard unsaved changes"));
        assertNull(mc.screen);
        assertNull(DpcEditSessions.currentEditor(host.server, t[0].id));

        openControl(t);
        click(button("AUTO"));
        click(button("Back to the station screen"));
        click(button("Discard unsaved changes"));
        // Discarding after back returns to the station screen instead.
        assertSame(stationScreen, mc.screen);
    }
}
