// Stand-in for NeoForge's payload context: the player on the receiving side, and the work queue.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The sender on the server; the receiving client's own player on the client. */
    Player player();

    CompletableFuture<Void> enqueueWork(Runnable work);
}
