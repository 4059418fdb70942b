// Stand-in for Minecraft's Blaze (host, not served): flying speed 0.6.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Blaze extends Monster {
    public Blaze(Level level) {
        super(level, 20.0F);
        setBaseValue(Attributes.f_22280_, 0.6);
    }
}
