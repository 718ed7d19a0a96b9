// Stand-in for Pantographs & Wires' interaction behaviour: a click on a moving pantograph flips whether it may rise.
package de.mrjulsen.paw.blockentity;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;

import org.apache.commons.lang3.tuple.MutablePair;

public class PantographInteractionBehaviour {
    public boolean handlePlayerInteraction(Player player, InteractionHand hand, BlockPos localPos, AbstractContraptionEntity contraptionEntity) {
        MutablePair<StructureBlockInfo, MovementContext> actor = contraptionEntity.getContraption().getActorAt(localPos);
        if (actor == null)
            return false;
        CompoundTag data = actor.getRight().blockEntityData;
        boolean expandable = !data.contains("IsExpandable") || data.getBoolean("IsExpandable");
        data.putBoolean("IsExpandable", !expandable);
        return true;
    }
}
