// Stand-in for Minecraft's Screen: its widgets, mouse and key input, ticks and rendering.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width, height;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    /** Called when the screen opens: widgets cleared, size set, then {@link #init()}. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        widgets.clear();
        init();
    }

    protected void init() {
    }

    public void tick() {
    }

    public void removed() {
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public List<AbstractWidget> children() {
        return widgets;
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        for (AbstractWidget widget : widgets)
            if (widget.visible)
                widget.render(graphics, mouseX, mouseY, partialTicks);
    }

    /** The first active, visible widget under the point takes the click. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Unlike Minecraft's, the widget that takes the click is not made focused or set dragging.
        for (AbstractWidget widget : new ArrayList<>(widgets))
            if (widget.mouseClicked(mouseX, mouseY, button))
                return true;
        return false;
    }

    /** Escape (256) closes the screen. */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Minecraft's also checks shouldCloseOnEsc and passes other keys on for focus navigation.
        if (keyCode != 256)
            return false;
        onClose();
        return true;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Minecraft's hands the scroll to the widget under the mouse.
        return false;
    }
}
