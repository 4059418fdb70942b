// Stand-in for Minecraft's PathfinderMob (host, not served).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(Level level, float maxHealth) { super(level, maxHealth); }
}
