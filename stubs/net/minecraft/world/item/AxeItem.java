// Stand-in for Minecraft's AxeItem (host, not served).
package net.minecraft.world.item;

public class AxeItem extends Item {
    public AxeItem(String name) { super(name); }
}
