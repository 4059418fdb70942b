// Stand-in for Minecraft's ResourceKey (host, not served).
package net.minecraft.resources;

public record ResourceKey<T>(String location) {
}
