// Stand-in for Minecraft's font: one AWT font, measured and drawn alike.
package net.minecraft.client.gui;

import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

public class Font {
    /**
     * Widths follow this AWT font, not Minecraft's glyphs.
     */
    final java.awt.Font awt = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 9);
    private FontMetrics metrics;

    FontMetrics metrics() {
        if (metrics == null)
            metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(awt);
        return metrics;
    }

    public int width(String text) {
        return metrics().stringWidth(text);
    }
}
