// Stand-in for Minecraft's Skeleton (host, not served): an AbstractSkeleton.
package net.minecraft.world.entity.monster;

import net.minecraft.world.level.Level;

public class Skeleton extends AbstractSkeleton {
    public Skeleton(Level level) { super(level); }
}
