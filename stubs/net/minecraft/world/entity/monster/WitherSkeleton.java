// Stand-in for Minecraft's WitherSkeleton (host, not served): an AbstractSkeleton.
package net.minecraft.world.entity.monster;

import net.minecraft.world.level.Level;

public class WitherSkeleton extends AbstractSkeleton {
    public WitherSkeleton(Level level) { super(level); }
}
