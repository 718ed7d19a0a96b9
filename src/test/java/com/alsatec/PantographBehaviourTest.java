/*
 * Tests the direction settings carried by pantograph block entities, reached by casting them to
 * IPantographDirectionData. It checks that auto mode and reversed survive both write paths and
 * fall back to defaults when their keys are absent. It checks that, with a train's direction mode
 * on, which pantographs expand depends on motion, facing and those settings. It also checks that a
 * player's click flips IsExpandable in all three places a contraption keeps block data. Motion is
 * simulated by moving the contraption entity along X and ticking every actor with a
 * PantographMovementBehaviour.
 */
package com.alsatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alsatec.api.IContraptionUpdateTags;
import com.alsatec.api.IPantographDirectionData;
import com.alsatec.api.ITrainDirectionMode;
import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.trains.entity.Train;

import de.mrjulsen.paw.CrossPlatform;
import de.mrjulsen.paw.blockentity.PantographBlockEntity;
import de.mrjulsen.paw.blockentity.PantographInteractionBehaviour;
import de.mrjulsen.paw.blockentity.PantographMovementBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;

import org.junit.jupiter.api.Test;

/** J14, J15 and J16: the pantograph mixins in Pantographs & Wires' own calls. */
class PantographBehaviourTest extends HostTest {
    /**
     * EAST_FACING is also where pantographCarriage puts its pantograph, so the click test below
     * reuses the position.
     */
    private static final BlockPos EAST_FACING = new BlockPos(0, 1, 0), WEST_FACING = new BlockPos(1, 1, 0);

    private static PantographBlockEntity blockEntity(Contraption contraption, BlockPos pos) {
        // The cast assumes the position holds a pantograph on the client contraption.
        return (PantographBlockEntity) CrossPlatform.getClientContraptionBlockEntity(contraption, pos);
    }

    /** Moves the carriage east by dx, ticks every pantograph, and tells which expanded: {east-facing, west-facing}. */
    private static List<Boolean> moveAndTick(Contraption contraption, double dx) {
        AbstractContraptionEntity entity = contraption.entity;
        // Only X advances; Y and Z are reset to 0, and dx = 0 means no motion at all.
        entity.setPos(entity.getX() + dx, 0, 0);
        // Every actor is ticked, not only pantographs; getRight() is the actor's movement context.
        contraption.getActors().forEach(actor -> new PantographMovementBehaviour().tick(actor.getRight()));
        return List.of(blockEntity(contraption, EAST_FACING).isExpanded(), blockEntity(contraption, WEST_FACING).isExpanded());
    }

    @Test
    void settingsSurviveWriteWriteSafeAndReadAndMissingKeysReadAsAutoNotReversed() {
        // Non-default values (manual, reversed) are set so that a round trip dropping them would
        // read back the defaults and fail.
        PantographBlockEntity saved = new PantographBlockEntity(EAST_FACING, pantograph(Direction.EAST));
        ((IPantographDirectionData) saved).dpc$setAutoMode(false);
        ((IPantographDirectionData) saved).dpc$setReversed(true);
        CompoundTag written = new CompoundTag(), safe = new CompoundTag();
        // Both serializations are produced, and each is read back into a fresh block entity below.
        saved.write(written, null, false);
        saved.writeSafe(safe, null);

        for (CompoundTag tag : List.of(written, safe)) {
            IPantographDirectionData loaded = (IPantographDirectionData) new PantographBlockEntity(EAST_FACING, pantograph(Direction.EAST));
            ((PantographBlockEntity) loaded).read(tag, null, false);
            assertFalse(loaded.dpc$isAutoMode());
            assertTrue(loaded.dpc$isReversed());
        }
        // Reading an empty tag over already-set values resets them, so missing keys never keep
        // earlier state.
        saved.read(new CompoundTag(), null, false);
        assertTrue(((IPantographDirectionData) saved).dpc$isAutoMode());
        assertFalse(((IPantographDirectionData) saved).dpc$isReversed());
    }

    @Test
    void withDirectionModeOnlyTheAutoPantographFacingTheMotionRises() {
        // One body block carries two pantographs facing opposite ways, one at each position
        // constant.
        Train[] t = train(blocks(new BlockPos(0, 0, 0), BODY.defaultBlockState(),
                EAST_FACING, pantograph(Direction.EAST), WEST_FACING, pantograph(Direction.WEST)));
        Contraption client = t[1].carriages.get(0).anyAvailableEntity().getContraption();
        ((ITrainDirectionMode) t[1]).dpc$setDirectionModeEnabled(true);
        // Moving 1 east with both set to auto and not reversed raises only the east-facing one.
        assertEquals(List.of(true, false), moveAndTick(client, 1));

        for (BlockPos pos : List.of(EAST_FACING, WEST_FACING))
            ((IPantographDirectionData) blockEntity(client, pos)).dpc$setReversed(true);
        // Reversing both flips the choice, so moving east now raises the west-facing one.
        assertEquals(List.of(false, true), moveAndTick(client, 1));
        // With dx = 0 the result matches the previous tick rather than dropping both.
        assertEquals(List.of(false, true), moveAndTick(client, 0));

        ((IPantographDirectionData) blockEntity(client, EAST_FACING)).dpc$setAutoMode(false);
        // A manual pantograph expands regardless of motion, while the west-facing one still
        // follows the reversed auto rule.
        assertEquals(List.of(true, true), moveAndTick(client, 1));
        ((IPantographDirectionData) blockEntity(client, EAST_FACING)).dpc$setAutoMode(true);
        ((ITrainDirectionMode) t[1]).dpc$setDirectionModeEnabled(false);
        // With direction mode off on the train, both expand.
        assertEquals(List.of(true, true), moveAndTick(client, 1));

        // This contraption belongs to no train, and both pantographs expand, so the direction rule
        // applies only to train carriages.
        Contraption noTrain = new Contraption();
        noTrain.addBlock(EAST_FACING, pantograph(Direction.EAST));
        noTrain.addBlock(WEST_FACING, pantograph(Direction.WEST));
        new AbstractContraptionEntity(host.clientLevel, noTrain);
        noTrain.createClientBlockEntities();
        assertEquals(List.of(true, true), moveAndTick(noTrain, 1));
    }

    @Test
    void aPlayersClickKeepsIsExpandableInTheCapturedDataAndTheUpdateTag() {
        Train[] t = train(pantographCarriage());
        // t[0] is the server side, where player interaction is handled.
        AbstractContraptionEntity entity = t[0].carriages.get(0).anyAvailableEntity();
        Contraption server = entity.getContraption();
        BlockPos pos = new BlockPos(0, 1, 0);

        // IsExpandable starts true, so the first click gives false and the second gives true
        // again. The actor data, the captured block NBT and the update tag must all agree after
        // each click.
        for (boolean expected : new boolean[] {false, true}) {
            assertTrue(new PantographInteractionBehaviour().handlePlayerInteraction(alice, InteractionHand.MAIN_HAND, pos, entity));
            assertEquals(expected, server.getActorAt(pos).getRight().blockEntityData.getBoolean("IsExpandable"));
            assertEquals(expected, server.getBlocks().get(pos).nbt().getBoolean("IsExpandable"));
            assertEquals(expected, ((IContraptionUpdateTags) server).dpc$getUpdateTag(pos).getBoolean("IsExpandable"));
        }
    }
}
