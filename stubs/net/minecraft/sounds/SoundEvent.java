// Stand-in for Minecraft's SoundEvent (host, not served): a name to print.
package net.minecraft.sounds;

public record SoundEvent(String name) {
    @Override
    public String toString() { return name; }
}
