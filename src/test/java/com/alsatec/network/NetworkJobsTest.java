/*
 * Sends serverbound packets as the local client with PacketDistributor.sendToServer, then checks
 * what the server and each player hold afterwards. Each test builds its own train with train(...);
 * the assertions treat element 0 as the server's train and element 1 as the client's copy. Replies
 * are read per player with last(player, type). A missing reply shows as a received list whose size
 * did not change. Steps within a test run in order, and each relies on the session, lock or mode
 * state that the step before it left.
 */
package com.alsatec.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alsatec.HostTest;
import com.alsatec.api.IContraptionUpdateTags;
import com.alsatec.api.IPantographDirectionData;
import com.alsatec.api.ITrainDirectionMode;
import com.alsatec.api.ITrainLockState;
import com.alsatec.server.DpcEditSessions;
import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.trains.entity.Train;

import de.mrjulsen.paw.CrossPlatform;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** The packet jobs, sent by the local client through the stand-in network. */
class NetworkJobsTest extends HostTest {

    private static boolean locked(Train train) {
        return ((ITrainLockState) train).dpc$isLocked();
    }

    private static boolean directionMode(Train train) {
        return ((ITrainDirectionMode) train).dpc$isDirectionModeEnabled();
    }

    @Test
    void openRequestIsAllowedDeniedWhileLockedOrBusyAndUnansweredForAnUnknownTrain() {
        Train[] t = train(pantographCarriage());
        ServerPlayer bob = host.join("Bob", 0, false);

        // With no editor and no lock, the request is ALLOWED and the sender becomes the current
        // editor; this line shows the sender is alice.
        PacketDistributor.sendToServer(new ServerboundRequestOpenPacket(t[0].id));
        assertEquals(ClientboundOpenResponsePacket.ALLOWED, last(alice, ClientboundOpenResponsePacket.class).status());
        assertEquals(alice.getUUID(), DpcEditSessions.currentEditor(host.server, t[0].id));

        // Bob's session is opened directly, so alice's next request is refused as busy and the
        // reply names him.
        DpcEditSessions.begin(t[0].id, bob.getUUID());
        PacketDistributor.sendToServer(new ServerboundRequestOpenPacket(t[0].id));
        ClientboundOpenResponsePacket busy = last(alice, ClientboundOpenResponsePacket.class);
        assertEquals(ClientboundOpenResponsePacket.DENIED_BUSY, busy.status());
        assertEquals("Bob", busy.who());

        // Once Bob has left, his session no longer blocks, and the same request is allowed again.
        host.leave(bob);
        PacketDistributor.sendToServer(new ServerboundRequestOpenPacket(t[0].id));
        assertEquals(ClientboundOpenResponsePacket.ALLOWED, last(alice, ClientboundOpenResponsePacket.class).status());

        ((ITrainLockState) t[0]).dpc$setLock(bob.getUUID(), "Bob");
        // Although alice was allowed at the step before, a lock held by Bob gives DENIED_LOCKED,
        // with his name and locked() set.
        PacketDistributor.sendToServer(new ServerboundRequestOpenPacket(t[0].id));
        ClientboundOpenResponsePacket denied = last(alice, ClientboundOpenResponsePacket.class);
        assertEquals(ClientboundOpenResponsePacket.DENIED_LOCKED, denied.status());
        assertEquals("Bob", denied.who());
        assertTrue(denied.locked());

        // A train id that no side knows gets no reply at all, so the reply count must stay the
        // same.
        int replies = alice.received.size();
        PacketDistributor.sendToServer(new ServerboundRequestOpenPacket(UUID.randomUUID()));
        assertEquals(replies, alice.received.size());
    }

    @Test
    void closingEndsOnlyTheSendersOwnSession() {
        Train[] t = train(pantographCarriage());
        ServerPlayer bob = host.join("Bob", 0, false);
        DpcEditSessions.begin(t[0].id, bob.getUUID());
        // A close from alice while Bob edits leaves Bob as the editor.
        PacketDistributor.sendToServer(new ServerboundCloseEditPacket(t[0].id));
        assertEquals(bob.getUUID(), DpcEditSessions.currentEditor(host.server, t[0].id));

        DpcEditSessions.end(t[0].id, bob.getUUID());
        // alice opens her own session and then closes it, which leaves no editor.
        PacketDistributor.sendToServer(new ServerboundRequestOpenPacket(t[0].id));
        PacketDistributor.sendToServer(new ServerboundCloseEditPacket(t[0].id));
        assertNull(DpcEditSessions.currentEditor(host.server, t[0].id));
    }

    @Test
    void lockChangesOnlyForOwnerOrOperatorAndEveryClientFollows() {
        Train[] t = train(pantographCarriage());
        ServerPlayer bob = host.join("Bob", 0, false);

        // Locking by alice sets her as owner on both copies and her name on the client's copy, and
        // Bob receives a lock state packet with locked() true.
        PacketDistributor.sendToServer(new ServerboundSetLockPacket(t[0].id, true));
        for (Train side : t)
            assertEquals(alice.getUUID(), ((ITrainLockState) side).dpc$getLockOwner());
        assertEquals("Alice", ((ITrainLockState) t[1]).dpc$getLockOwnerName());
        assertTrue(last(bob, ClientboundLockStatePacket.class).locked());

        PacketDistributor.sendToServer(new ServerboundSetLockPacket(t[0].id, false));
        assertFalse(locked(t[0]));

        ((ITrainLockState) t[0]).dpc$setLock(bob.getUUID(), "Bob");
        // Against Bob's lock, alice's unlock is refused: the owner stays Bob and Bob receives
        // nothing.
        int received = bob.received.size();
        PacketDistributor.sendToServer(new ServerboundSetLockPacket(t[0].id, false));
        assertEquals(bob.getUUID(), ((ITrainLockState) t[0]).dpc$getLockOwner());
        assertEquals(received, bob.received.size());

        // After Carol joins with these arguments the client copy is still locked, so it is the
        // unlock that follows which clears both copies.
        host.join("Carol", 2, true);
        assertTrue(locked(t[1]));
        PacketDistributor.sendToServer(new ServerboundSetLockPacket(t[0].id, false));
        assertFalse(locked(t[0]));
        assertFalse(locked(t[1]));
        assertNull(((ITrainLockState) t[1]).dpc$getLockOwner());
    }

    @Test
    void directionModeReachesTheServerAndEveryClientUnlessLockedByAnother() {
        Train[] t = train(pantographCarriage());
        ServerPlayer bob = host.join("Bob", 0, false);

        // Enabling reaches both copies, and Bob receives the new mode.
        PacketDistributor.sendToServer(new ServerboundToggleDirectionModePacket(t[0].id, true));
        assertTrue(directionMode(t[0]));
        assertTrue(directionMode(t[1]));
        assertTrue(last(bob, ClientboundDirectionModePacket.class).enabled());

        ((ITrainLockState) t[0]).dpc$setLock(bob.getUUID(), "Bob");
        // With Bob's lock in place, alice's request to turn the mode off is ignored.
        PacketDistributor.sendToServer(new ServerboundToggleDirectionModePacket(t[0].id, false));
        assertTrue(directionMode(t[0]));
    }

    @Test
    void pantographModeIsStoredOnTheServerAndFollowedByEveryClient() {
        // Because it has a block entity, Contraption.addBlock captures it as an actor just like
        // the pantograph, but it is a plain block entity; the checks at the end expect the mode
        // request for its position to write no keys.
        Block lamp = new Block() {
            @Override
            public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
                return new BlockEntity(pos, state);
            }
        };
        BlockPos pantographPos = new BlockPos(0, 1, 0), lampPos = new BlockPos(1, 1, 0);
        var blocks = pantographCarriage();
        blocks.put(lampPos, lamp.defaultBlockState());
        Train[] t = train(blocks);
        Contraption server = t[0].carriages.get(0).anyAvailableEntity().getContraption();
        Contraption client = t[1].carriages.get(0).anyAvailableEntity().getContraption();
        // The packets name the contraption by the id of the server-side entity and name the block
        // by its local position.
        int entityId = server.entity.getId();

        // By the assertions below, false is the auto mode and true is the reversed flag; the same
        // request is also sent for the lamp.
        PacketDistributor.sendToServer(new ServerboundSetPantographModePacket(entityId, pantographPos, false, true));
        PacketDistributor.sendToServer(new ServerboundSetPantographModePacket(entityId, lampPos, false, true));

        // Four tags must carry the mode: the server actor's data, the captured block data, the
        // update tag (which Contraption.createClientBlockEntities prefers over the captured data)
        // and the client actor's data. getBoolean gives false for a missing key, so only
        // DpcReversed being true proves the write happened.
        for (CompoundTag tag : new CompoundTag[] {server.getActorAt(pantographPos).getRight().blockEntityData,
                server.getBlocks().get(pantographPos).nbt(), ((IContraptionUpdateTags) server).dpc$getUpdateTag(pantographPos),
                client.getActorAt(pantographPos).getRight().blockEntityData}) {
            assertFalse(tag.getBoolean("DpcAutoMode"));
            assertTrue(tag.getBoolean("DpcReversed"));
        }
        IPantographDirectionData clientBlockEntity = (IPantographDirectionData) CrossPlatform.getClientContraptionBlockEntity(client, pantographPos);
        assertFalse(clientBlockEntity.dpc$isAutoMode());
        assertTrue(clientBlockEntity.dpc$isReversed());
        // contains is used here because getBoolean would read false whether or not the key was
        // written.
        assertFalse(server.getActorAt(lampPos).getRight().blockEntityData.contains("DpcAutoMode"));
        assertFalse(server.getBlocks().get(lampPos).nbt().contains("DpcAutoMode"));
    }

    @Test
    void aJoiningPlayerGetsEveryTrainsDirectionModeAndLock() {
        // The mode and the lock are set straight on the [0] trains, with no packet, before Dave
        // joins. After the join the [1] copies are expected to match, and the open train shows no
        // lock owner.
        Train[] open = train(pantographCarriage()), closed = train(pantographCarriage());
        ((ITrainDirectionMode) open[0]).dpc$setDirectionModeEnabled(true);
        ((ITrainLockState) closed[0]).dpc$setLock(alice.getUUID(), "Alice");

        host.join("Dave", 0, true);

        assertTrue(directionMode(open[1]));
        assertFalse(locked(open[1]));
        assertNull(((ITrainLockState) open[1]).dpc$getLockOwner());
        assertFalse(directionMode(closed[1]));
        assertEquals(alice.getUUID(), ((ITrainLockState) closed[1]).dpc$getLockOwner());
        assertEquals("Alice", ((ITrainLockState) closed[1]).dpc$getLockOwnerName());
    }
}
