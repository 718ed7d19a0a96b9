// Stand-in for Minecraft's Player: a profile and a permission level.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class Player extends Entity {
    private final GameProfile profile;
    private final int permissionLevel;

    public Player(Level level, GameProfile profile, int permissionLevel) {
        super(level);
        this.profile = profile;
        this.permissionLevel = permissionLevel;
    }

    public UUID getUUID() {
        return profile.getId();
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    /**
     * Compares against a level fixed at construction, while Minecraft's server player reads its
     * operator level from the server.
     */
    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }
}
