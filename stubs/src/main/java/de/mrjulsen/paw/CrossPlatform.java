// Stand-in for Pantographs & Wires' platform helper: the client's block entity on a contraption.
package de.mrjulsen.paw;

import com.simibubi.create.content.contraptions.Contraption;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class CrossPlatform {
    private CrossPlatform() {}

    /** The block entity the client draws at localPos on the contraption, or null. */
    public static BlockEntity getClientContraptionBlockEntity(Contraption contraption, BlockPos localPos) {
        return contraption.presentBlockEntities.get(localPos);
    }
}
