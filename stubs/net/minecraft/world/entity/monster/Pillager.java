// Stand-in for Minecraft's Pillager (host, not served): movement speed 0.35.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Pillager extends Monster {
    public Pillager(Level level) {
        super(level, 24.0F);
        setBaseValue(Attributes.f_22279_, 0.35);
    }
}
