// Stand-in for Minecraft's Ghast (host, not served): flying speed 0.6.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.FlyingMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Ghast extends FlyingMob {
    public Ghast(Level level) {
        super(level, 10.0F);
        setBaseValue(Attributes.f_22280_, 0.6);
    }
}
