// Stand-in for Minecraft's Monster (host, not served).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public abstract class Monster extends PathfinderMob {
    protected Monster(Level level, float maxHealth) { super(level, maxHealth); }
}
