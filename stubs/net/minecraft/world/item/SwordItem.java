// Stand-in for Minecraft's SwordItem (host, not served).
package net.minecraft.world.item;

public class SwordItem extends Item {
    public SwordItem(String name) { super(name); }
}
