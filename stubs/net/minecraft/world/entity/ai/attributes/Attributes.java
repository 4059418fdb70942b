// Stand-in for Minecraft's Attributes (host, not served).
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    public static final Attribute f_22279_ = new Attribute("movement_speed");
    public static final Attribute f_22280_ = new Attribute("flying_speed");
    public static final Attribute f_22278_ = new Attribute("knockback_resistance");
}
