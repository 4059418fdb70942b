// Stand-in for Minecraft's Items (host, not served): the items the mod names.
package net.minecraft.world.item;

public class Items {
    public static final Item f_42740_ = new Item("shield");
    public static final Item f_42411_ = new BowItem("bow");
}
