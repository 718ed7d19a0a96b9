package com.alsatec.client.gui;

import com.alsatec.DpcConstants;
import com.alsatec.api.IPantographDirectionData;
import com.alsatec.api.ITrainDirectionMode;
import com.alsatec.network.ServerboundCloseEditPacket;
import com.alsatec.network.ServerboundSetLockPacket;
import com.alsatec.network.ServerboundSetPantographModePacket;
import com.alsatec.network.ServerboundToggleDirectionModePacket;
import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;
import com.simibubi.create.content.trains.entity.Carriage;
import com.simibubi.create.content.trains.entity.CarriageContraption;
import com.simibubi.create.content.trains.entity.CarriageContraptionEntity;
import com.simibubi.create.content.trains.entity.Train;
import com.simibubi.create.content.trains.station.StationScreen;
import com.simibubi.create.foundation.gui.AllIcons;
import com.simibubi.create.foundation.gui.widget.IconButton;

import de.mrjulsen.paw.CrossPlatform;
import de.mrjulsen.paw.registry.ModBlocks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.createmod.catnip.animation.LerpedFloat;
import net.createmod.catnip.gui.AbstractSimiScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.neoforged.neoforge.network.PacketDistributor;

import org.apache.commons.lang3.tuple.MutablePair;

/**
 * Pantograph Control window.
 *
 * Layout (top to bottom, left to right):
 *  y=34 .. 158 diagram (124 px tall, 16 px per block)
 *  y=164 row 1  [⚡] under each pantograph — AUTO/MAN toggle
 *  y=183 row 1 label — Automatic / Manual
 *  y=193 row 2  [⊘/↩] under each pantograph — Direction reversal (AUTO only)
 *  y=212 row 2 label — Default / Reversed
 *  y=226 footer: Direction Mode toggle | Control all AUTO↔MAN | Control all
 *        Reverse↔Default | Lock | Back | Save (sends every setting)
 *
 * Pantograph list is built from a structure walk of the live
 * CarriageContraption. Per-carriage contraption entities are located
 * through Carriage.anyAvailableEntity() with a one-off world scan fallback.
 * Carriages without a resolvable contraption are drawn as placeholders.
 */
public class PantographControlScreen extends AbstractSimiScreen {
    // Window dimensions
    private static final int WIDTH = 340;
    private static final int HEIGHT = 268;

    // Diagram area
    private static final int DIAGRAM_X = 12;
    private static final int DIAGRAM_Y = 34;
    /**
     * 316 = 340 - 2 * 12, so the diagram is centred in the window.
     */
    private static final int DIAGRAM_WIDTH = 316;
    /**
     * 124 px is under 8 cells. The baseline is the bottom edge, so rows from the eighth upward are
     * clipped at the top.
     */
    private static final int DIAGRAM_HEIGHT = 124;

    // Block scale: 16 screen pixels per block, 1:1.
    private static final int CELL = 16;
    /**
     * This is taken as the IconButton size for centring buttons, labels and the click-line on a
     * cell.
     */
    private static final int BTN = 18;

    // Horizontal gap in pixels between adjacent carriages.
    private static final int CARRIAGE_GAP_PX = 8;

    // Per-pantograph row Y coordinates (absolute GUI offsets from guiTop)
    private static final int PANTO_ROW1_Y = 164;
    private static final int PANTO_LABEL1_Y = 183;
    private static final int PANTO_ROW2_Y = 193;
    private static final int PANTO_LABEL2_Y = 212;

    // Footer
    private static final int BOTTOM_ROW_Y = 226;
    private static final int DIRECTION_GROUP_X = 10;
    private static final int CONTROL_ALL_GROUP_X = 118;
    private static final int CONTROL_ALL_REVERSE_X = 178;

    // State from the opening Station Screen
    private final StationScreen previousScreen;
    private final Train train;
    private final Direction parkingDirection;
    private final LerpedFloat scroll = LerpedFloat.linear().startWithValue(0);
    private float scrollTarget = 0;

    // Total content width 1:1 — used to cap mouse-wheel scrolling.
    private int contentWidthPx = 0;

    private final List<PantographEntry> pantographs = new ArrayList<>();
    private final List<CarriageOutline> carriageOutlines = new ArrayList<>();

    // Footer buttons
    private IconButton directionModeButton;
    private IconButton controlAllModeButton;
    private IconButton controlAllReverseButton;
    private IconButton saveButton;
    private IconButton backButton;

    // Unsaved-changes confirmation. Pressing back / Esc with edits pending
    // shows "You have unsaved changes" + Confirm (leave, discarding) /
    // Cancel (stay).
    private enum PendingExit { NONE, BACK, CLOSE_ALL }
    private PendingExit pendingExit = PendingExit.NONE;
    private IconButton confirmYesButton;
    private IconButton confirmNoButton;
    private IconButton lockButton;

    // Settings lock state — client-side copy.
    private boolean locked;
    private String lockOwnerName;

    // Direction Mode toggle
    private boolean directionModeEnabled;

    // Control all defaults. REVERSED only means anything in AUTO mode;
    // it is tracked regardless, so an ALL-REVERSED save leaves every
    // pantograph reversed.
    private boolean controlAllAuto = true;
    private boolean controlAllReversed = false;

    // True once anything has been edited since the last Save. Drives the
    // Save button's active state, the "Unsaved changes" label, and the back/
    // close-confirmation semantics.
    private boolean dirty = false;

    public PantographControlScreen(StationScreen previousScreen, Train train, Direction parkingDirection, boolean locked, String lockOwnerName) {
        super(Component.literal("Pantograph Control"));
        this.previousScreen = previousScreen;
        this.train = train;
        this.parkingDirection = parkingDirection;
        this.locked = locked;
        // A null owner name becomes empty, so applyLockVisuals can call isEmpty safely.
        this.lockOwnerName = lockOwnerName == null ? "" : lockOwnerName;
        // Mirror the train's current value locally for the toggle button visual.
        this.directionModeEnabled = ((ITrainDirectionMode) train).dpc$isDirectionModeEnabled();
    }

    @Override
    protected void init() {
        // setWindowSize BEFORE super.init() so AbstractSimiScreen uses our dims.
        setWindowSize(WIDTH, HEIGHT);
        setWindowOffset(0, 0);
        super.init();

        // Read target contraption state up-front. Unsaved edits are kept when init re-runs (a
        // window resize).
        if (!dirty) rebuildTrainLayout();

        // Direction Mode master toggle — far-left of the footer.
        directionModeButton = new IconButton(
                guiLeft + DIRECTION_GROUP_X, guiTop + BOTTOM_ROW_Y,
                AllIcons.I_ACTIVE);
        // This needs directionModeButton to be assigned first; unlike applyLockVisuals, it has no
        // null guard.
        applyDirectionModeVisuals();
        directionModeButton.withCallback(() -> {
            directionModeEnabled = !directionModeEnabled;
            applyDirectionModeVisuals();
            markDirty();
        });
        addRenderableWidget(directionModeButton);

        // Control all AUTO↔MAN — sets every pantograph.
        controlAllModeButton = new IconButton(
                guiLeft + CONTROL_ALL_GROUP_X, guiTop + BOTTOM_ROW_Y,
                AllIcons.I_ACTIVE);
        applyControlAllModeVisuals();
        controlAllModeButton.withCallback(() -> {
            controlAllAuto = !controlAllAuto;
            applyControlAllModeVisuals();
            for (PantographEntry entry : pantographs) {
                entry.autoMode = controlAllAuto;
                entry.applyToWidgets();
            }
            markDirty();
        });
        addRenderableWidget(controlAllModeButton);

        // Control all Reverse↔Default — sets every pantograph's reversed flag.
        controlAllReverseButton = new IconButton(
                guiLeft + CONTROL_ALL_REVERSE_X, guiTop + BOTTOM_ROW_Y,
                AllIcons.I_CENTERED);
        applyControlAllReverseVisuals();
        controlAllReverseButton.withCallback(() -> {
            controlAllReversed = !controlAllReversed;
            applyControlAllReverseVisuals();
            for (PantographEntry entry : pantographs) {
                entry.reversed = controlAllReversed;
                entry.applyToWidgets();
            }
            markDirty();
        });
        addRenderableWidget(controlAllReverseButton);

        // Save — sends every setting. Rightmost footer button as the
        // main commit action; inactive until there is something to save.
        saveButton = new IconButton(guiLeft + WIDTH - 28, guiTop + BOTTOM_ROW_Y,
                AllIcons.I_CONFIG_SAVE);
        saveButton.setToolTip(Component.literal("Save — sends every setting on this screen to the server"));
        saveButton.withCallback(this::commit);
        // Save is inactive until something has been edited; a re-run of init keeps unsaved edits.
        saveButton.active = dirty;
        addRenderableWidget(saveButton);

        // Lock toggle. Click to lock or unlock; the new state is sent
        // to the server immediately.
        lockButton = new IconButton(guiLeft + WIDTH - 72, guiTop + BOTTOM_ROW_Y,
                AllIcons.I_CONFIRM);
        applyLockVisuals();
        lockButton.withCallback(() -> {
            locked = !locked;
            applyLockVisuals();
            // The lock goes to the server immediately. It is not part of Save and does not mark
            // the screen dirty.
            PacketDistributor.sendToServer(
                    new ServerboundSetLockPacket(train.id, locked));
        });
        addRenderableWidget(lockButton);

        // Back to the Station Screen. Pressing this is not a lock
        // operation — the lock state is independent from navigation.
        backButton = new IconButton(guiLeft + WIDTH - 50, guiTop + BOTTOM_ROW_Y,
                AllIcons.I_CONFIG_BACK);
        backButton.setToolTip(Component.literal("Back to the station screen"));
        backButton.withCallback(() -> requestExit(PendingExit.BACK));
        addRenderableWidget(backButton);

        // Unsaved-changes confirmation pair, shown only while a back /
        // close request is pending (see renderExitConfirmation).
        confirmYesButton = new IconButton(guiLeft + WIDTH / 2 - 24, guiTop + HEIGHT / 2 + 6, AllIcons.I_CONFIRM);
        confirmYesButton.setToolTip(Component.literal("Discard unsaved changes and leave"));
        confirmYesButton.withCallback(this::performPendingExit);
        confirmYesButton.visible = false;
        addRenderableWidget(confirmYesButton);

        confirmNoButton = new IconButton(guiLeft + WIDTH / 2 + 6, guiTop + HEIGHT / 2 + 6, AllIcons.I_DISABLE);
        confirmNoButton.setToolTip(Component.literal("Stay here and keep the changes"));
        confirmNoButton.withCallback(this::cancelPendingExit);
        confirmNoButton.visible = false;
        addRenderableWidget(confirmNoButton);

        // Create widgets for every detected pantograph; their X positions
        // are assigned by repositionScrollingContent() once we know the
        // scroll-translated screen X of the block center.
        for (PantographEntry entry : pantographs) {
            entry.createWidgets(this);
        }
        // Buttons are created at 0,0. This gives them their real positions and sets each entry's
        // onScreen before the first frame.
        repositionScrollingContent();
        // A re-run of init while the unsaved-changes box is up shows the box's buttons again.
        if (pendingExit != PendingExit.NONE) setConfirmVisible(true);
    }

    /** Flags unsaved changes and activates the Save button. */
    private void markDirty() {
        dirty = true;
        // The guard allows markDirty before init has created the Save button.
        if (saveButton != null) saveButton.active = true;
    }

    /**
     * Sends every setting on the screen to the server in one burst and
     * clears the dirty marker: the Direction Mode toggle plus one
     * per-pantograph AUTO/MAN + REVERSE packet.
     */
    private void commit() {
        // The Direction Mode packet is always sent, even when the value is unchanged.
        PacketDistributor.sendToServer(
                new ServerboundToggleDirectionModePacket(train.id, directionModeEnabled));
        // Optimistic local apply.
        ((ITrainDirectionMode) train).dpc$setDirectionModeEnabled(directionModeEnabled);

        for (PantographEntry entry : pantographs) {
            // One packet goes out per pantograph, addressed by the carriage entity id and the
            // contraption-local block position.
            PacketDistributor.sendToServer(new ServerboundSetPantographModePacket(
                    entry.carriageEntityId, entry.localPos, entry.autoMode, entry.reversed));
        }
        dirty = false;
        saveButton.active = false;
    }

    private void applyLockVisuals() {
        if (lockButton == null) return;
        lockButton.setIcon(locked ? AllIcons.I_CONFIG_LOCKED : AllIcons.I_CONFIG_UNLOCKED);
        String state = locked
                ? "LOCKED" + (lockOwnerName.isEmpty() ? "" : " by " + lockOwnerName)
                : "UNLOCKED";
        lockButton.setToolTip(Component.literal(
                "Settings lock — currently " + state + ". "
                + (locked
                        ? "Click to unlock and let others open this train's Pantograph Control."
                        : "Click to lock, so nobody else can open this train's Pantograph Control.")));
    }

    private void applyDirectionModeVisuals() {
        directionModeButton.setIcon(directionModeEnabled ? AllIcons.I_ACTIVE : AllIcons.I_DISABLE);
        directionModeButton.setToolTip(Component.literal(
                directionModeEnabled
                        ? "Direction Mode ON — pantographs raise only when facing the travel direction"
                        : "Direction Mode OFF — pantographs behave normally"));
    }

    private void applyControlAllModeVisuals() {
        controlAllModeButton.setIcon(controlAllAuto ? AllIcons.I_ACTIVE : AllIcons.I_DISABLE);
        controlAllModeButton.setToolTip(Component.literal(controlAllAuto
                ? "Set EVERY pantograph to AUTO"
                : "Set EVERY pantograph to MANUAL"));
    }

    private void applyControlAllReverseVisuals() {
        controlAllReverseButton.setIcon(controlAllReversed ? AllIcons.I_FLIP : AllIcons.I_CENTERED);
        controlAllReverseButton.setToolTip(Component.literal(controlAllReversed
                ? "Set EVERY pantograph REVERSED"
                : "Set EVERY pantograph to DEFAULT direction"));
    }

    @Override
    public void tick() {
        super.tick();
        // This moves 70 % of the remaining distance per tick toward the clamped target.
        scroll.chase(scrollTarget, 0.7f, LerpedFloat.Chaser.EXP);
        scroll.tickChaser();
        repositionScrollingContent();
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The scroll limit is the overflow of the content past the diagram width: 368 px of
        // content gives at most 52. One wheel notch moves one cell, and scrolling up moves the
        // view left.
        int maxScroll = Math.max(0, contentWidthPx - DIAGRAM_WIDTH);
        scrollTarget = (float) Math.max(0, Math.min(maxScroll, scrollTarget - scrollY * CELL));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) { // GLFW_KEY_ESCAPE — esc closes the whole stack
            if (pendingExit != PendingExit.NONE) {
                cancelPendingExit();
            } else {
                requestExit(PendingExit.CLOSE_ALL);
            }
            return true;
        }
        // Esc is consumed above, so the inherited Esc handling (which would call onClose) never
        // runs from here.
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * Leaving (back arrow / Esc) exits immediately when nothing is dirty,
     * and asks for confirmation otherwise — unsaved changes are kept in
     * memory only, so they cannot be allowed to vanish silently.
     */
    private void requestExit(PendingExit exit) {
        if (!dirty) {
            // pendingExit must be set before performPendingExit(), which reads it to pick the
            // target screen.
            pendingExit = exit;
            performPendingExit();
            return;
        }
        pendingExit = exit;
        setConfirmVisible(true);
    }

    private void performPendingExit() {
        // Read pendingExit before clearing it; afterwards the choice between back and close-all
        // would be lost.
        PendingExit exit = pendingExit;
        pendingExit = PendingExit.NONE;
        setConfirmVisible(false);
        // setScreen calls removed() on this screen, so the close-edit packet goes out on both the
        // back and the close-all path. A null screen closes the whole stack and returns to the
        // game.
        Minecraft.getInstance().setScreen(exit == PendingExit.CLOSE_ALL ? null : previousScreen);
    }

    private void cancelPendingExit() {
        pendingExit = PendingExit.NONE;
        setConfirmVisible(false);
    }

    /**
     * Toggles the confirmation modal. This screen's widgets behind it are
     * frozen while it is up: hidden AND deactivated, not merely occluded,
     * so they cannot be clicked through the modal.
     */
    private void setConfirmVisible(boolean visible) {
        if (confirmYesButton != null) {
            confirmYesButton.visible = visible;
            confirmYesButton.active = visible;
        }
        if (confirmNoButton != null) {
            confirmNoButton.visible = visible;
            confirmNoButton.active = visible;
        }
        // Footer widgets are hidden, not just deactivated, so none of them draw or react while the
        // confirm box is up.
        setBackgroundWidget(backButton, visible, true);
        // Save is restored as active only while there are unsaved edits.
        setBackgroundWidget(saveButton, visible, dirty);
        setBackgroundWidget(lockButton, visible, true);
        setBackgroundWidget(directionModeButton, visible, true);
        setBackgroundWidget(controlAllModeButton, visible, true);
        setBackgroundWidget(controlAllReverseButton, visible, true);
        for (PantographEntry entry : pantographs) {
            // Entries are passed the inverse flag: the modal being up means not interactive.
            entry.setInteractive(!visible);
        }
    }

    /**
     * Freezes (or restores) a footer widget that exists behind the
     * modal. While frozen it is both invisible and non-interactive.
     */
    private static void setBackgroundWidget(IconButton button, boolean modalUp, boolean activeWhenShown) {
        if (button == null) return;
        button.visible = !modalUp;
        button.active = !modalUp && activeWhenShown;
    }

    @Override
    public void onClose() {
        // Back to Station Screen.
        Minecraft.getInstance().setScreen(previousScreen);
    }

    @Override
    public void removed() {
        super.removed();
        // Tells the server this train's edit screen has been closed.
        PacketDistributor.sendToServer(new ServerboundCloseEditPacket(train.id));
    }

    /**
     * Positions every pantograph row widget at the marker column that
     * matches its scroll-translated screen X.
     */
    private void repositionScrollingContent() {
        // Widgets follow the fully ticked value, while markers and outlines use partialTicks, so
        // buttons move in whole-tick steps.
        int offset = (int) scroll.getValue(1);
        for (PantographEntry entry : pantographs) {
            entry.repositionWidgets(guiLeft + DIAGRAM_X - offset);
        }
    }

    @Override
    protected void renderWindow(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        int x = guiLeft;
        int y = guiTop;

        // Background panel.
        graphics.fill(x, y, x + WIDTH, y + HEIGHT, 0xE0202020);
        graphics.fill(x, y, x + WIDTH, y + 20, 0xE0101010);
        graphics.drawString(font, "Pantograph Control", x + 8, y + 6, 0xFFFFFF, false);

        // "Direction Mode: <state>" summary on the right of the header.
        String modeSummary = "Direction Mode: " + (directionModeEnabled ? "Enabled" : "Disabled");
        // The summary is right-aligned 8 px in from the window edge.
        graphics.drawString(font, modeSummary, x + WIDTH - 8 - font.width(modeSummary),
                y + 6, directionModeEnabled ? 0xFF7FFF7F : 0xFFFF9999, false);

        // Diagram frame — a flat fill with a 1-px outline.
        int diagramLeft = x + DIAGRAM_X;
        int diagramTop = y + DIAGRAM_Y;
        int diagramRight = diagramLeft + DIAGRAM_WIDTH;
        int diagramBottom = diagramTop + DIAGRAM_HEIGHT;
        graphics.fill(diagramLeft - 1, diagramTop - 1, diagramRight + 1, diagramBottom + 1, 0xFF000000);
        graphics.fill(diagramLeft, diagramTop, diagramRight, diagramBottom, 0xFF303030);
        // The scissor clips scrolled outlines and markers to the diagram rectangle. It must be
        // disabled before anything outside the diagram is drawn.
        graphics.enableScissor(diagramLeft, diagramTop, diagramRight, diagramBottom);

        // Rendering uses the interpolated scroll, so outlines move smoothly between ticks.
        int offset = (int) scroll.getValue(partialTicks);
        for (CarriageOutline outline : carriageOutlines) {
            outline.render(graphics, diagramLeft - offset, diagramBottom);
        }
        // Pantograph markers: outlined square at each pantograph's block
        // position.
        for (PantographEntry entry : pantographs) {
            entry.renderMarker(graphics, diagramLeft - offset, diagramBottom);
        }
        graphics.disableScissor();

        // Click-lines and under-button state labels (outside the scissor
        // so they can reach down to the buttons).
        for (PantographEntry entry : pantographs) {
            entry.renderLeader(graphics, diagramLeft - offset, diagramBottom);
            entry.renderStateLabels(graphics);
        }

        // Footer labels.
        // Direction Mode toggle (far left).
        graphics.drawString(font, "Direction Mode",
                x + DIRECTION_GROUP_X, y + BOTTOM_ROW_Y - 10, 0xAAAAAA, false);
        graphics.drawString(font, directionModeEnabled ? "Enabled" : "Disabled",
                x + DIRECTION_GROUP_X + BTN + 4, y + BOTTOM_ROW_Y + 5,
                directionModeEnabled ? 0xFF7FFF7F : 0xFFFF9999, false);

        // Control-all mode towards middle.
        graphics.drawString(font, "Control all", x + CONTROL_ALL_GROUP_X, y + BOTTOM_ROW_Y - 10, 0xAAAAAA, false);
        drawCentered(graphics, controlAllAuto ? "Automatic" : "Manual",
                x + CONTROL_ALL_GROUP_X + BTN / 2, y + BOTTOM_ROW_Y + BTN + 1, 0xFFAAAAAA);
        // Control-all reverse — sets EVERY pantograph's reversed flag.
        drawCentered(graphics, controlAllReversed ? "Reversed" : "Default",
                x + CONTROL_ALL_REVERSE_X + BTN / 2, y + BOTTOM_ROW_Y + BTN + 1, 0xFFAAAAAA);

        // Unsaved-changes hint left of the Lock button when armed.
        if (dirty) {
            String unsaved = "Unsaved changes";
            // The hint is right-aligned 6 px left of the Lock button at WIDTH - 72.
            graphics.drawString(font, unsaved,
                    x + WIDTH - 72 - 6 - font.width(unsaved),
                    y + BOTTOM_ROW_Y - 10, 0xFFD75F, false);
        }

        // This also shows when every carriage is drawn as a placeholder.
        if (pantographs.isEmpty()) {
            graphics.drawString(font, "No pantographs found on currently-loaded carriages of this train.",
                    diagramLeft + 4, diagramTop + DIAGRAM_HEIGHT / 2 - 4, 0x999999, false);
        }

        // Modal confirmation — painted dead last, over every footer
        // widget, with its own Confirm / Cancel buttons.
        if (pendingExit != PendingExit.NONE) {
            renderExitConfirmation(graphics, x, y);
        }
    }

    /**
     * Dim overlay + unsaved-changes prompt. Confirming goes back to the
     * Station Screen (back) or closes the whole stack (Esc), throwing away
     * any unsaved edits.
     */
    private void renderExitConfirmation(GuiGraphics graphics, int x, int y) {
        graphics.fill(x, y, x + WIDTH, y + HEIGHT, 0xC0000000);

        // With HEIGHT 268 the window centre is 134. The box spans 100..164, the three text lines
        // sit at 108, 122 and 134, and the buttons at 140..158 fall inside the box.
        int boxTop = y + HEIGHT / 2 - 34;
        int boxBottom = y + HEIGHT / 2 + 30;
        graphics.fill(x + 18, boxTop - 1, x + WIDTH - 18, boxBottom + 1, 0xFF000000);
        graphics.fill(x + 19, boxTop, x + WIDTH - 19, boxBottom, 0xFF2A2A2A);
        drawCentered(graphics, "You have unsaved changes", x + WIDTH / 2, boxTop + 8, 0xFFFFD75F);
        String consequence = pendingExit == PendingExit.CLOSE_ALL
                ? "Leaving will close this and the station screen."
                : "Going back will discard them.";
        drawCentered(graphics, consequence, x + WIDTH / 2, boxTop + 22, 0xFFCCCCCC);
        drawCentered(graphics, "Discard and leave?", x + WIDTH / 2, boxTop + 34, 0xFFCCCCCC);
    }

    /**
     * Contents of one non-air block cell of a carriage, ready to be
     * rasterised into the pixel-mask outline.
     */
    private record PlacedBlock(int length, int height, StructureTemplate.StructureBlockInfo info) {}

    private void rebuildTrainLayout() {
        pantographs.clear();
        carriageOutlines.clear();
        BakedModelProfiler.invalidate();

        // The strip's length coordinate is the axis the carriage was
        // assembled along (real 1:1 block dimension, no stretching).
        // Carriages are laid out in reverse order when parked facing a
        // negative direction (or with no known direction); otherwise each
        // carriage is mirrored along its length axis.
        int stripOffset = 0;
        int gapPx = 0;
        boolean flip = parkingDirection == null
                || parkingDirection.getAxisDirection() == Direction.AxisDirection.NEGATIVE;
        // Carriages viewed opposite to their local axis run right-to-left.
        boolean mirrored = !flip;

        Map<Integer, CarriageContraptionEntity> loadedByIndex =
                scanCarriageEntities();

        List<Carriage> carriages = train.carriages;
        for (int step = 0; step < carriages.size(); step++) {
            // i is always the train's own carriage index, so the scan map lookup works whichever
            // way the carriages are drawn.
            int i = flip ? carriages.size() - 1 - step : step;
            Carriage carriage = carriages.get(i);

            CarriageContraptionEntity cce = resolveEntity(carriage, i, loadedByIndex);
            if (cce == null || !(cce.getContraption() instanceof CarriageContraption cc)) {
                // No contraption available: reserve an estimated placeholder strip.
                int estimated = Math.max(3, carriage.bogeySpacing + 3);
                CarriageOutline placeholder = new CarriageOutline(stripOffset, estimated, true, gapPx, 3);
                carriageOutlines.add(placeholder);
                // The placeholder still consumes strip cells and a gap, so later carriages keep
                // their positions.
                stripOffset += estimated;
                gapPx += CARRIAGE_GAP_PX;
                continue;
            }

            Direction.Axis lengthAxis = cc.getAssemblyDirection().getAxis();
            int minLocalY = Integer.MAX_VALUE;
            int maxLocalY = Integer.MIN_VALUE;
            int rawMin = Integer.MAX_VALUE;
            int rawMax = Integer.MIN_VALUE;
            for (var e : cc.getBlocks().entrySet()) {
                if (e.getValue().state().isAir()) continue;
                BlockPos pos = e.getKey();
                int raw = lengthAxis.choose(pos.getX(), pos.getY(), pos.getZ());
                rawMin = Math.min(rawMin, raw);
                rawMax = Math.max(rawMax, raw);
                minLocalY = Math.min(minLocalY, pos.getY());
                maxLocalY = Math.max(maxLocalY, pos.getY());
            }
            // A carriage with no non-air blocks is skipped entirely. It gets no placeholder, no
            // strip cells and no gap.
            if (rawMin > rawMax) {
                continue;
            }

            // The span is inclusive. For example, raw length coordinates -2..5 give 8 cells;
            // unmirrored, raw -2 maps to cell 0, and mirrored, raw 5 maps to cell 0.
            int span = rawMax - rawMin + 1;
            int heightCells = maxLocalY - minLocalY + 1;

            List<PlacedBlock> placed = new ArrayList<>();
            List<int[]> localPantographCells = new ArrayList<>();
            List<BlockPos> pantographLocalPositions = new ArrayList<>();

            for (var e : cc.getBlocks().entrySet()) {
                BlockPos pos = e.getKey();
                StructureTemplate.StructureBlockInfo info = e.getValue();
                if (info.state().isAir()) continue;

                int raw = lengthAxis.choose(pos.getX(), pos.getY(), pos.getZ());
                int length = mirrored ? rawMax - raw : raw - rawMin;
                int height = pos.getY() - minLocalY;
                placed.add(new PlacedBlock(length, height, info));

                // Pantographs are matched by block identity, and the local position is kept for
                // the packet and the state lookup.
                if (info.state().getBlock() == ModBlocks.PANTOGRAPH.get()) {
                    localPantographCells.add(new int[]{length, height});
                    pantographLocalPositions.add(pos);
                }
            }

            CarriageOutline outline =
                    new CarriageOutline(stripOffset, span, false, gapPx, heightCells);
            for (PlacedBlock block : placed) {
                // Side profiles are mirrored along with the carriage.
                boolean[] profile = BlockAppearance.sideProfile(
                        block.info().state(), lengthAxis, mirrored);
                outline.stamp(block.length(), block.height(), profile,
                        BlockAppearance.isGlass(block.info().state(), block.info().nbt()),
                        BlockAppearance.isDoor(block.info().state()));
            }
            carriageOutlines.add(outline);

            for (int p = 0; p < localPantographCells.size(); p++) {
                int[] cell = localPantographCells.get(p);
                PantographEntry entry = new PantographEntry();
                entry.carriageEntityId = cce.getId();
                entry.localPos = pantographLocalPositions.get(p);
                // stripLength is the absolute cell across the whole train. Screen X is origin +
                // stripLength * 16 + pixelOffset, where pixelOffset is the gap pixels accumulated
                // before this carriage.
                entry.stripLength = stripOffset + cell[0];
                entry.stripHeight = cell[1];
                entry.pixelOffset = gapPx;
                entry.readInitialStateFrom(cc, entry.localPos);
                pantographs.add(entry);
            }

            stripOffset += span;
            gapPx += CARRIAGE_GAP_PX;
        }

        // The gap grows after every carriage, the last one included, so the width holds one
        // trailing gap. For example, carriages of 10 and 12 cells give 22 * 16 + 16 = 368 px.
        contentWidthPx = stripOffset * CELL + gapPx;
    }

    /**
     * One scan of the level's rendering entities for this train's carriage
     * contraptions, keyed by carriage index, used as a fallback for
     * carriages without a directly available entity.
     */
    private Map<Integer, CarriageContraptionEntity> scanCarriageEntities() {
        Map<Integer, CarriageContraptionEntity> found = new HashMap<>();
        // With no client level the map is empty, and only carriages with their own available
        // entity get a real outline.
        if (Minecraft.getInstance().level == null) return found;
        for (Entity entity : Minecraft.getInstance().level.entitiesForRendering()) {
            if (entity instanceof CarriageContraptionEntity cce
                    && train.id.equals(cce.trainId)) {
                // When two entities report the same carriage index, the first one seen is kept.
                found.putIfAbsent(cce.carriageIndex, cce);
            }
        }
        return found;
    }

    /** Prefers the carriage's own entity, falling back to the scanned one. */
    private static CarriageContraptionEntity resolveEntity(
            Carriage carriage, int index,
            Map<Integer, CarriageContraptionEntity> scanned) {
        CarriageContraptionEntity cce = carriage.anyAvailableEntity();
        return cce != null ? cce : scanned.get(index);
    }

    private static final class CarriageOutline {
        private static final boolean[] EMPTY = new boolean[0];

        final int stripStart;
        final int span;
        final boolean placeholder;
        /** Extra gap pixels inserted before this carriage's region on the strip. */
        final int pixelOffset;

        /**
         * Carriage silhouette at sub-cell resolution: each 16×16 cell
         * is rasterised from its block's side profile, so a partial block
         * occupies only its real pixels instead of the whole cell.
         */
        final int pxWidth;
        final int pxHeight;
        final boolean[] solid;
        final boolean[] glass;
        final boolean[] doors;

        CarriageOutline(int stripStart, int span, boolean placeholder, int pixelOffset, int heightCells) {
            this.stripStart = stripStart;
            this.span = span;
            this.placeholder = placeholder;
            this.pixelOffset = pixelOffset;
            // Placeholders get zero size and the shared empty arrays; outlineRegion returns early
            // on those.
            this.pxWidth = placeholder ? 0 : Math.max(1, span) * CELL;
            this.pxHeight = placeholder ? 0 : Math.max(1, heightCells) * CELL;
            this.solid = placeholder ? EMPTY : new boolean[pxWidth * pxHeight];
            this.glass = placeholder ? EMPTY : new boolean[pxWidth * pxHeight];
            this.doors = placeholder ? EMPTY : new boolean[pxWidth * pxHeight];
        }

        /** Stamps one block's 16×16 profile into the masks; a null profile fills the cell. */
        void stamp(int lengthCell, int heightCell, boolean[] profile16, boolean isGlass, boolean isDoor) {
            for (int sy = 0; sy < BlockAppearance.PROFILE_RESOLUTION; sy++) {
                for (int sx = 0; sx < BlockAppearance.PROFILE_RESOLUTION; sx++) {
                    if (!sampleProfile(profile16, sx, sy)) continue;
                    int px = lengthCell * CELL + sx;
                    // The y index counts up from the cell's floor and render() flips it, so
                    // profile row 0 lands on the bottom pixel row of the cell.
                    int py = heightCell * CELL + sy;
                    // Pixels of a profile falling outside the carriage mask are dropped.
                    if (px < 0 || py < 0 || px >= pxWidth || py >= pxHeight) continue;
                    int idx = py * pxWidth + px;
                    solid[idx] = true;
                    if (isGlass) glass[idx] = true;
                    if (isDoor) doors[idx] = true;
                }
            }
        }

        /** Samples the 16×16 profile at one screen pixel (scale 1). */
        private static boolean sampleProfile(boolean[] profile16, int sx, int sy) {
            if (profile16 == null) return true;
            // The scale is always 1, so each screen pixel reads exactly one profile entry,
            // profile16[sy * 16 + sx]. A non-null profile must hold at least 256 entries in
            // row-major order; a shorter array throws.
            int scale = 1;
            for (int dy = 0; dy < scale; dy++) {
                for (int dx = 0; dx < scale; dx++) {
                    int mx = sx * scale + dx;
                    int my = sy * scale + dy;
                    if (mx < BlockAppearance.PROFILE_RESOLUTION && my < BlockAppearance.PROFILE_RESOLUTION
                            && profile16[my * BlockAppearance.PROFILE_RESOLUTION + mx]) return true;
                }
            }
            return false;
        }

        /**
         * Draws only the boundary pixels of the body, glass and door
         * masks; placeholders are drawn as a flat three-block-high box.
         * @param originX   screen X corresponding to the diagram's left edge (after scroll).
         * @param baselineY screen Y of the diagram's bottom edge (block-floor line).
         */
        void render(GuiGraphics graphics, int originX, int baselineY) {
            if (placeholder) {
                int px = originX + stripStart * CELL + pixelOffset;
                graphics.fill(px, baselineY - CELL * 3, px + span * CELL, baselineY, 0xFF551111);
                return;
            }

            int left = originX + stripStart * CELL + pixelOffset;
            outlineRegion(graphics, left, baselineY, solid, 0xFFCCCCCC);
            // Glass and door masks are drawn in the same colour on top of the body, so their edges
            // appear as inner lines inside the silhouette.
            outlineRegion(graphics, left, baselineY, glass, 0xFFCCCCCC);
            outlineRegion(graphics, left, baselineY, doors, 0xFFCCCCCC);
        }

        /** Flat-fill outline: a filled pixel with any empty 4-neighbour. */
        private void outlineRegion(GuiGraphics graphics, int left, int baselineY,
                                   boolean[] region, int color) {
            if (region.length == 0) return;
            for (int py = 0; py < pxHeight; py++) {
                for (int px = 0; px < pxWidth; px++) {
                    if (!region[py * pxWidth + px]) continue;
                    // Pixels outside the mask count as empty, so every body pixel on the mask
                    // border is drawn.
                    if (!filled(region, px - 1, py) || !filled(region, px + 1, py)
                            || !filled(region, px, py - 1) || !filled(region, px, py + 1)) {
                        int sx = left + px;
                        // Mask row 0 is drawn on the pixel row just above the baseline.
                        int sy = baselineY - 1 - py;
                        graphics.fill(sx, sy, sx + 1, sy + 1, color);
                    }
                }
            }
        }

        private boolean filled(boolean[] region, int px, int py) {
            if (px < 0 || py < 0 || px >= pxWidth || py >= pxHeight) return false;
            return region[py * pxWidth + px];
        }
    }

    private void drawCentered(GuiGraphics graphics, String text, int centerX, int y, int color) {
        int width = font.width(text);
        graphics.drawString(font, text, centerX - width / 2, y, color, false);
    }

    /**
     * This is an inner class rather than a static one so it can read guiLeft, guiTop and
     * pendingExit, and call markDirty.
     */
    private final class PantographEntry {
        int carriageEntityId;
        BlockPos localPos;
        /** Length-axis cell coordinate (used for click-line, marker and widget positioning). */
        int stripLength;
        /** Vertical block row (used for the marker). */
        int stripHeight;
        /** Extra gap pixels offset this strip X by. */
        int pixelOffset;
        /** AUTO ↔ MAN local mode (committed by the Save button). */
        boolean autoMode = true;
        /** Direction reversal local mode. */
        boolean reversed = false;

        IconButton autoManButton;
        IconButton reverseButton;

        /** True when the entry's marker is inside the visible diagram. */
        boolean onScreen = true;

        /**
         * Pulls the AUTO/MAN and reversal state via:
         *  1) the client-side contraption block entity
         *  2) MovementContext.blockEntityData (per-actor persisted NBT)
         *  3) StructureBlockInfo::nbt (fall-back)
         */
        void readInitialStateFrom(Contraption contraption, BlockPos localPos) {
            BlockEntity be = CrossPlatform.getClientContraptionBlockEntity(contraption, localPos);
            // Sources are tried in order and the first hit wins. The block entity is used whenever
            // it exists, even if the NBT disagrees with it.
            if (be instanceof IPantographDirectionData data) {
                this.autoMode = data.dpc$isAutoMode();
                this.reversed = data.dpc$isReversed();
                return;
            }
            MutablePair<StructureTemplate.StructureBlockInfo, MovementContext> actor = contraption.getActorAt(localPos);
            if (actor != null && actor.getRight() != null && actor.getRight().blockEntityData != null) {
                CompoundTag tag = actor.getRight().blockEntityData;
                // DpcAutoMode is applied only when present, so a missing key keeps the default of
                // AUTO. DpcReversed is read unconditionally, and CompoundTag.getBoolean returns
                // false for a missing key.
                if (tag.contains(DpcConstants.NBT_AUTO_MODE)) this.autoMode = tag.getBoolean(DpcConstants.NBT_AUTO_MODE);
                this.reversed = tag.getBoolean(DpcConstants.NBT_REVERSED);
                // Returning here skips the StructureBlockInfo NBT even when this tag holds neither
                // key.
                return;
            }
            StructureTemplate.StructureBlockInfo info = contraption.getBlocks().get(localPos);
            if (info != null && info.nbt() != null) {
                if (info.nbt().contains(DpcConstants.NBT_AUTO_MODE)) this.autoMode = info.nbt().getBoolean(DpcConstants.NBT_AUTO_MODE);
                this.reversed = info.nbt().getBoolean(DpcConstants.NBT_REVERSED);
            }
        }

        void createWidgets(PantographControlScreen screen) {
            autoManButton = new IconButton(0, 0, AllIcons.I_ACTIVE);
            autoManButton.withCallback(() -> {
                autoMode = !autoMode;
                applyToWidgets();
                // The qualified this reaches the screen's markDirty from inside the entry.
                PantographControlScreen.this.markDirty();
            });
            screen.addRenderableWidget(autoManButton);

            reverseButton = new IconButton(0, 0, AllIcons.I_CENTERED);
            reverseButton.withCallback(() -> {
                reversed = !reversed;
                applyToWidgets();
                PantographControlScreen.this.markDirty();
            });
            screen.addRenderableWidget(reverseButton);

            applyToWidgets();
        }

        void applyToWidgets() {
            if (autoManButton != null) {
                autoManButton.setIcon(autoMode ? AllIcons.I_ACTIVE : AllIcons.I_DISABLE);
                autoManButton.setToolTip(Component.literal(
                        autoMode
                                ? "AUTO — raises only when facing the train's travel direction"
                                : "MAN — original manual + wire behaviour, ignores direction"));
            }
            if (reverseButton != null) {
                reverseButton.setIcon(reversed ? AllIcons.I_FLIP : AllIcons.I_CENTERED);
                reverseButton.setToolTip(Component.literal(
                        reversed
                                ? "REVERSED — inverts this pantograph's direction check"
                                : "DEFAULT direction. Only has an effect in AUTO mode."));
                // Reversed mode is irrelevant in MAN — deactivate the reverse
                // button there.
                reverseButton.active = onScreen && autoMode;
            }
        }

        /**
         * Positions widgets under the click-line column (which is centered
         * on the marker) and toggles their `visible` flag so off-screen
         * pantographs are not clickable.
         * @param diagramOriginX diagram's scroll-translated screen X (left edge in screen coords).
         */
        void repositionWidgets(int diagramOriginX) {
            // The marker's left edge is at the block's left edge. The
            // click-line sits at the block center: markerX + CELL/2.
            int markerX = diagramOriginX + stripLength * CELL + pixelOffset;
            int widgetX = markerX + CELL / 2 - BTN / 2;
            // Visible only when the marker is within the diagram (one cell of slack on the left).
            onScreen = markerX >= (PantographControlScreen.this.guiLeft + DIAGRAM_X - CELL)
                     && markerX <= (PantographControlScreen.this.guiLeft + DIAGRAM_X + DIAGRAM_WIDTH);
            // Hidden + deactivated while the confirm modal is up.
            boolean interactive = PantographControlScreen.this.pendingExit == PendingExit.NONE;

            if (autoManButton != null) {
                autoManButton.setX(widgetX);
                autoManButton.setY(PantographControlScreen.this.guiTop + PANTO_ROW1_Y);
                autoManButton.visible = onScreen && interactive;
                autoManButton.active = onScreen && interactive;
            }
            if (reverseButton != null) {
                reverseButton.setX(widgetX);
                reverseButton.setY(PantographControlScreen.this.guiTop + PANTO_ROW2_Y);
                reverseButton.visible = onScreen && interactive;
                // The reversal button can only be pressed in AUTO mode.
                reverseButton.active = onScreen && autoMode && interactive;
            }
        }

        /** Freezes or restores this entry's buttons behind the modal. */
        void setInteractive(boolean interactive) {
            if (autoManButton != null) {
                autoManButton.visible = interactive && onScreen;
                autoManButton.active = interactive && onScreen;
            }
            if (reverseButton != null) {
                reverseButton.visible = interactive && onScreen;
                // Restored buttons respect onScreen, so pantographs scrolled out of the diagram
                // stay hidden after the modal closes.
                reverseButton.active = interactive && onScreen && autoMode;
            }
        }

        /**
         * The pantograph marker: an outlined square (not filled opaque) at
         * the pantograph's block position. Drawn inside the scissor so it
         * stays clear of the header and footer.
         */
        void renderMarker(GuiGraphics graphics, int diagramOriginX, int diagramBaselineY) {
            if (!onScreen) return;
            int markerX = diagramOriginX + stripLength * CELL + pixelOffset;
            // Top edge of the pantograph's block cell.
            int markerY = diagramBaselineY - (stripHeight + 1) * CELL;
            int outline = 0xFF55FFFF;
            graphics.fill(markerX, markerY, markerX + CELL, markerY + 1, outline);
            graphics.fill(markerX, markerY + CELL - 1, markerX + CELL, markerY + CELL, outline);
            graphics.fill(markerX, markerY, markerX + 1, markerY + CELL, outline);
            graphics.fill(markerX + CELL - 1, markerY, markerX + CELL, markerY + CELL, outline);
        }

        /** 1-px click-line from below the diagram down to the widget row, at the block center. */
        void renderLeader(GuiGraphics graphics, int diagramOriginX, int diagramBaselineY) {
            if (!onScreen) return;
            int markerX = diagramOriginX + stripLength * CELL + pixelOffset;
            int lineX = markerX + CELL / 2;
            // The line runs from just below the diagram frame to the top of the row-1 buttons,
            // which is why it is drawn after the scissor is disabled.
            graphics.fill(lineX, diagramBaselineY + 1, lineX + 1, PantographControlScreen.this.guiTop + PANTO_ROW1_Y, 0xFF55FFFF);
        }

        /**
         * Two status words under each pantograph, describing its CURRENT
         * state (explanations live in the button tooltips).
         */
        void renderStateLabels(GuiGraphics graphics) {
            if (!onScreen || autoManButton == null) return;
            // The label is centred on the button's current X, so it depends on repositionWidgets
            // having run.
            int centerX = autoManButton.getX() + BTN / 2;
            drawCentered(graphics, autoMode ? "Automatic" : "Manual",
                    centerX, PantographControlScreen.this.guiTop + PANTO_LABEL1_Y,
                    autoMode ? 0xFF7FFF7F : 0xFFCCCCCC);
            drawCentered(graphics, reversed ? "Reversed" : "Default",
                    centerX, PantographControlScreen.this.guiTop + PANTO_LABEL2_Y,
                    !autoMode ? 0xFF666666 : (reversed ? 0xFFFFC24D : 0xFFCCCCCC));
        }
    }
}
