// Stand-in for Minecraft's Attribute (host, not served).
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String name) {
}
