/*
 * Runs the mod end to end on a Host without a game. It loads the mod and prints each registered
 * payload with its direction and version, and each schedule instruction with its class. It then
 * builds a two-carriage train with one pantograph per carriage and shows the client half (index 1)
 * on Create's station screen. It clicks the screen's first child through mouseClicked, so the
 * screen changes just as it would for a player, and renders whatever screen is then current into a
 * PNG.
 */
package com.alsatec.example;

import com.alsatec.AlsaTec;
import com.simibubi.create.content.trains.entity.Train;
import com.simibubi.create.content.trains.schedule.Schedule;
import com.simibubi.create.content.trains.station.GlobalStation;
import com.simibubi.create.content.trains.station.StationBlockEntity;
import com.simibubi.create.content.trains.station.StationScreen;
import com.simibubi.create.foundation.gui.widget.IconButton;

import de.mrjulsen.paw.registry.ModBlocks;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.TransparentBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import standin.Host;

/**
 * The start: does the host's part in the stand-in host. It loads the mod and prints what it
 * registered, then stands a train of two carriages with pantographs at a station, presses
 * "Pantograph Control" on Create's station screen and saves the screen that opens as a PNG.
 */
public final class Start {
    private Start() {}

    public static void main(String[] args) throws IOException {
        Host.loadMod(AlsaTec::new);
        PayloadRegistrar.REGISTRATIONS.forEach((id, registration) -> System.out.println(
                "payload " + id + " -> " + (registration.toServer() ? "server" : "client") + " (version " + registration.version() + ")"));
        Schedule.INSTRUCTION_TYPES.forEach(type -> System.out.println(
                "schedule instruction " + type.getFirst() + " -> " + type.getSecond().get().getClass().getSimpleName()));

        Host host = new Host();
        host.join("Alice", 0, true);
        // The carriage is six columns of two rows. The upper row uses the window block only at odd
        // x, so x = 1, 3 and 5 are windows, and the pantograph at (1,2,0) stands on the window at
        // x = 1.
        BlockState body = new Block().defaultBlockState(), window = new TransparentBlock().defaultBlockState();
        Map<BlockPos, BlockState> carriage = new LinkedHashMap<>();
        for (int x = 0; x < 6; x++) {
            carriage.put(new BlockPos(x, 0, 0), body);
            carriage.put(new BlockPos(x, 1, 0), x % 2 == 1 ? window : body);
        }
        carriage.put(new BlockPos(1, 2, 0), ModBlocks.PANTOGRAPH.get().defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.EAST));
        // The same map object is passed twice, so both carriages are built from identical blocks.
        Train[] train = host.train(Direction.EAST, List.of(carriage, carriage));

        GlobalStation station = new GlobalStation();
        station.presentTrain = train[1];
        StationScreen stationScreen = new StationScreen(new StationBlockEntity(Direction.EAST), station);
        Minecraft mc = Minecraft.getInstance();
        mc.setScreen(stationScreen);
        // Ticking lets the screen read presentTrain before the button is fetched;
        // children().get(0) relies on the pantograph button being the first child.
        stationScreen.tick();
        IconButton control = (IconButton) stationScreen.children().get(0);
        // The +9 offsets land inside the button rather than on its corner; 0 is the left mouse
        // button.
        stationScreen.mouseClicked(control.getX() + 9, control.getY() + 9, 0);

        BufferedImage image = new BufferedImage(Minecraft.WIDTH, Minecraft.HEIGHT, BufferedImage.TYPE_INT_ARGB);
        // The mouse sits at 0,0 and the partial tick is 1; mc.screen is read again here because
        // the click replaced the station screen.
        mc.screen.render(new GuiGraphics(image), 0, 0, 1f);
        // The relative path resolves against the working directory; if the file cannot be written,
        // ImageIO.write throws the IOException that main declares.
        File picture = new File("target/pantograph-control.png");
        ImageIO.write(image, "png", picture);
        System.out.println(mc.screen.getClass().getSimpleName() + " saved to " + picture.getAbsolutePath());
    }
}
