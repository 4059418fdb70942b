// Stand-in for Minecraft's ChatFormatting (host, not served).
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY, GRAY, GREEN, AQUA, RED, YELLOW, WHITE, GOLD
}
