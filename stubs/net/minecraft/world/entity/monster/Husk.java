// Stand-in for Minecraft's Husk (host, not served): a Zombie.
package net.minecraft.world.entity.monster;

import net.minecraft.world.level.Level;

public class Husk extends Zombie {
    public Husk(Level level) { super(level); }
}
