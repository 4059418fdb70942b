// Stand-in for Minecraft's particle types (host, not served): a name to print.
package net.minecraft.core.particles;

public record ParticleOptions(String name) {
    @Override
    public String toString() { return name; }
}
