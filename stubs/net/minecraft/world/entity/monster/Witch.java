// Stand-in for Minecraft's Witch (host, not served): movement speed 0.25.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Witch extends Monster {
    public Witch(Level level) {
        super(level, 26.0F);
        setBaseValue(Attributes.f_22279_, 0.25);
    }
}
