// Stand-in for Minecraft's ItemStack (host, not served).
package net.minecraft.world.item;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);
    private final Item item;

    public ItemStack(Item item) { this.item = item; }

    /**
     * Emptiness ignores count, unlike Minecraft's ItemStack.
     */
    public boolean m_41619_() { return item == null; }
    public Item m_41720_() { return item; }
    public boolean m_150930_(Item other) { return item == other; }
}
