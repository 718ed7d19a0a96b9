// Stand-in for Minecraft's GuiGraphics: draws ARGB fills and text into an image, clipped by the scissor.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
    private final Graphics2D g;
    /** Every text drawn, in order, as a reader of the screen would see it. */
    public final List<String> drawnText = new ArrayList<>();

    public GuiGraphics(BufferedImage image) {
        g = image.createGraphics();
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        g.setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** A colour without alpha bits draws opaque. Returns the x after the text. */
    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        g.setColor(new Color((color & 0xFC000000) == 0 ? color | 0xFF000000 : color, true));
        g.setFont(font.awt);
        g.drawString(text, x, y + font.metrics().getAscent());
        drawnText.add(text);
        return x + font.width(text);
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        g.setClip(x1, y1, x2 - x1, y2 - y1);
    }

    public void disableScissor() {
        g.setClip(null);
    }
}
