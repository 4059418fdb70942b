// Stand-in for Minecraft's ElderGuardian (host, not served): a Guardian with movement speed 0.3.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class ElderGuardian extends Guardian {
    public ElderGuardian(Level level) {
        super(level);
        setBaseValue(Attributes.f_22279_, 0.3);
    }
}
