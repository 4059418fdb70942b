// Stand-in for Minecraft's ElderGuardian (host, not served): a Guardian.
package net.minecraft.world.entity.monster;

import net.minecraft.world.level.Level;

public class ElderGuardian extends Guardian {
    public ElderGuardian(Level level) { super(level); }
}
