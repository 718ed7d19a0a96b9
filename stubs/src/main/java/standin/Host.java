// Stand-in for the game host: loads the mod and runs a server and a client in one JVM.
package standin;

import com.mojang.authlib.GameProfile;
import com.simibubi.create.Create;
import com.simibubi.create.content.trains.entity.Carriage;
import com.simibubi.create.content.trains.entity.CarriageContraption;
import com.simibubi.create.content.trains.entity.CarriageContraptionEntity;
import com.simibubi.create.content.trains.entity.Train;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * Stand-in for the game host: the loader's construction of the mod, and a server and a client in
 * one JVM, each with its own level, railway data, trains and carriage entities, so that what
 * crosses the network can be seen.
 */
public final class Host {
    private static boolean modLoaded;

    public final MinecraftServer server = new MinecraftServer();
    public final Level clientLevel = new Level(true);

    /**
     * As the loader does, once per JVM: builds the mod bus on the real event bus, constructs the
     * mod with it, then posts payload registration and common setup.
     */
    public static synchronized void loadMod(Consumer<IEventBus> constructor) {
        if (modLoaded)
            return;
        modLoaded = true;
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        constructor.accept(modBus);
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new FMLCommonSetupEvent());
    }

    /** A fresh world: a new running server, an empty client level, no trains, players or screen. */
    public Host() {
        Create.RAILWAYS.trains.clear();
        Create.CLIENT_RAILWAYS.trains.clear();
        Minecraft mc = Minecraft.getInstance();
        mc.screen = null;
        mc.level = clientLevel;
        mc.player = null;
    }

    /** A player joins the server, the local one as this client's player; Create's login hook runs as on a real join. */
    public ServerPlayer join(String name, int permissionLevel, boolean local) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer player = new ServerPlayer(server, profile, permissionLevel);
        if (local)
            Minecraft.getInstance().player = new Player(clientLevel, profile, permissionLevel);
        server.getPlayerList().placeNewPlayer(player);
        Create.RAILWAYS.playerLogin(player);
        return player;
    }

    public void leave(ServerPlayer player) {
        server.getPlayerList().remove(player);
    }

    /**
     * A train on both sides under one id: each map holds one carriage's blocks by local position,
     * null for a carriage with no loaded entity. Each loaded carriage has an entity with the same
     * id on both sides. Returns the server's train, then the client's.
     */
    public Train[] train(Direction assemblyDirection, List<Map<BlockPos, BlockState>> carriages) {
        UUID id = UUID.randomUUID();
        Train[] sides = {new Train(id), new Train(id)};
        for (int index = 0; index < carriages.size(); index++) {
            Map<BlockPos, BlockState> blocks = carriages.get(index);
            int entityId = 0;
            for (Train train : sides) {
                Carriage carriage = new Carriage(train, 2);
                train.carriages.add(carriage);
                if (blocks == null)
                    continue;
                Level level = train == sides[0] ? server.level : clientLevel;
                CarriageContraption contraption = new CarriageContraption(assemblyDirection);
                blocks.forEach((pos, state) -> contraption.addBlock(pos, state));
                carriage.entity = new CarriageContraptionEntity(level, contraption, carriage, index);
                if (level.isClientSide()) {
                    carriage.entity.setId(entityId);
                    contraption.createClientBlockEntities();
                } else {
                    entityId = carriage.entity.getId();
                }
                level.addFreshEntity(carriage.entity);
            }
        }
        Create.RAILWAYS.trains.put(id, sides[0]);
        Create.CLIENT_RAILWAYS.trains.put(id, sides[1]);
        return sides;
    }
}
