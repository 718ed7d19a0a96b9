// Stand-in for the Minecraft client: its level, player, open screen, font and block models.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Minecraft {
    /** The GUI-scaled window size. */
    public static final int WIDTH = 480, HEIGHT = 300;

    private static final Minecraft INSTANCE = new Minecraft();

    public Level level;
    public Player player;
    public Screen screen;
    public final Font font = new Font();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    /** Removes the open screen and initialises the new one; null closes every screen. */
    public void setScreen(Screen next) {
        if (screen != null && screen != next)
            screen.removed();
        screen = next;
        if (next != null)
            next.init(this, WIDTH, HEIGHT);
    }
}
