// Stand-in for Minecraft's ServerLevel (host, not served): ticks its entities and drops those no longer alive.
// Particles and sounds are printed as a line each and kept, in order.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public final List<String> effects = new ArrayList<>();

    public ServerLevel(ResourceKey<Level> dimension, long seed) { super(dimension, seed); }

    /**
     * Returns the requested count; Minecraft returns how many players received the particles.
     */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        announce(String.format("particles %s x%d at %.1f %.1f %.1f", type, count, x, y, z));
        return count;
    }

    /**
     * Ignores pitch and the player, whom Minecraft leaves out of those hearing the sound.
     */
    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
                        float volume, float pitch) {
        announce(String.format("sound %s (%s) at %.1f %.1f %.1f, volume %.2f", sound, source, x, y, z, volume));
    }

    public void announce(String line) {
        effects.add(line);
        System.out.println("[" + m_46472_().location() + "] " + line);
    }

    public void tick() {
        for (Entity entity : new ArrayList<>(entities)) {
            if (entity.m_6084_()) entity.tick();
        }
        entities.removeIf(entity -> !entity.m_6084_());
    }
}
