// Stand-in for Minecraft's CaveSpider (host, not served): a Spider.
package net.minecraft.world.entity.monster;

import net.minecraft.world.level.Level;

public class CaveSpider extends Spider {
    public CaveSpider(Level level) { super(level); }
}
