// Stand-in for Create's IconButton: an 18 px button with an icon and a tooltip that runs its callback when clicked.
package com.simibubi.create.foundation.gui.widget;

import com.simibubi.create.foundation.gui.AllIcons;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public class IconButton extends AbstractWidget {
    private AllIcons icon;
    private Runnable callback;
    private final List<Component> toolTip = new ArrayList<>();

    public IconButton(int x, int y, AllIcons icon) {
        super(x, y, 18, 18);
        this.icon = icon;
    }

    public IconButton withCallback(Runnable callback) {
        this.callback = callback;
        return this;
    }

    public void setToolTip(Component text) {
        toolTip.clear();
        toolTip.add(text);
    }

    public List<Component> getToolTip() {
        return toolTip;
    }

    public void setIcon(AllIcons icon) {
        this.icon = icon;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        if (callback != null)
            callback.run();
    }

    /** A bordered box, light while active, dark while not, with the icon's initial. */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        int x = getX(), y = getY();
        graphics.fill(x, y, x + width, y + height, 0xFF000000);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, active ? 0xFF9AA7B0 : 0xFF4A4A4A);
        graphics.drawString(Minecraft.getInstance().font, icon.name().substring(2, 3), x + 6, y + 4, 0xFF000000, false);
    }
}
