// Stand-in for Minecraft's Guardian (host, not served): movement speed 0.5.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Guardian extends Monster {
    public Guardian(Level level) {
        super(level, 30.0F);
        setBaseValue(Attributes.f_22279_, 0.5);
    }
}
