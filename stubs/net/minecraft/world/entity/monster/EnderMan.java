// Stand-in for Minecraft's EnderMan (host, not served): movement speed 0.3.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class EnderMan extends Monster {
    public EnderMan(Level level) {
        super(level, 40.0F);
        setBaseValue(Attributes.f_22279_, 0.3);
    }
}
