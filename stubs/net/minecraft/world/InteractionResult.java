// Stand-in for Minecraft's InteractionResult (host, not served).
package net.minecraft.world;

public enum InteractionResult { SUCCESS, PASS, FAIL }
