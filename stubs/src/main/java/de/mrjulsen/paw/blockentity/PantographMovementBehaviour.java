// Stand-in for Pantographs & Wires' movement behaviour: each tick on the client the moving pantograph updates its block entity.
package de.mrjulsen.paw.blockentity;

import com.simibubi.create.content.contraptions.behaviour.MovementContext;

import de.mrjulsen.paw.CrossPlatform;

import net.minecraft.world.level.block.entity.BlockEntity;

import org.joml.Vector3d;

public class PantographMovementBehaviour {
    public void tick(MovementContext context) {
        BlockEntity found = CrossPlatform.getClientContraptionBlockEntity(context.contraption, context.localPos);
        if (!(found instanceof PantographBlockEntity be))
            return;
        be.updateContraptionValues(new Vector3d(context.localPos.getX(), context.localPos.getY(), context.localPos.getZ()), v -> v);
    }
}
