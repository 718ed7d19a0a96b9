// Stand-in for Minecraft's Entity: an id, a level, a position and the position of the tick before.
package net.minecraft.world.entity;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.world.level.Level;

public class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private int id = NEXT_ID.getAndIncrement();
    private final Level level;
    private double x, y, z;
    public double xOld, yOld, zOld;

    public Entity(Level level) {
        this.level = level;
    }

    public int getId() {
        return id;
    }

    /** The client gives its copy of an entity the id the server sent. */
    public void setId(int id) {
        this.id = id;
    }

    public Level level() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    /** Moves the entity; the position it leaves becomes the previous one. */
    public void setPos(double x, double y, double z) {
        xOld = this.x;
        yOld = this.y;
        zOld = this.z;
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
