// Stand-in for Minecraft's CrossbowItem (host, not served).
package net.minecraft.world.item;

public class CrossbowItem extends Item {
    public CrossbowItem(String name) { super(name); }
}
