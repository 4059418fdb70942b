// Stand-in for Minecraft's BowItem (host, not served).
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(String name) { super(name); }
}
