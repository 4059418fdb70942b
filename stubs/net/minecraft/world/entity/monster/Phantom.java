// Stand-in for Minecraft's Phantom (host, not served): flying speed 0.7.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.FlyingMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Phantom extends FlyingMob {
    public Phantom(Level level) {
        super(level, 20.0F);
        setBaseValue(Attributes.f_22280_, 0.7);
    }
}
