// Stand-in for Minecraft's TridentItem (host, not served).
package net.minecraft.world.item;

public class TridentItem extends Item {
    public TridentItem(String name) { super(name); }
}
