// Stand-in for Minecraft's FlyingMob (host, not served): a mob that is not a Monster and does not fall.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class FlyingMob extends Mob {
    protected FlyingMob(Level level, float maxHealth) { super(level, maxHealth); }

    @Override
    protected boolean hasGravity() { return false; }
}
