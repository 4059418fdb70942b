/*
 * Turns a mob adaptation into feedback on the server. onMobAdapted is gated by the visual-feedback
 * setting; it may show the player a debug message, then emits particles above the mob chosen by
 * AdaptationType, and may play a sound. Settings are read afresh from AdaptiveMobs.getConfig() on
 * every call. onPlayerProfileUpdated sends a debug-only message about profile changes.
 * AdaptationType supplies the text for debug messages and selects the particle and sound branches.
 */
package com.wellerex.adaptivemobs.feedback;

import com.wellerex.adaptivemobs.AdaptiveMobs;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Mob;

public class AdaptationFeedback {
    
    /**
     * Apply visual and audio feedback when a mob adapts to a player's tactics.
     */
    public static void onMobAdapted(Mob mob, ServerPlayer player, AdaptationType type) {
        // The visual flag gates everything below. Turning it off also suppresses the debug message
        // and the sound, even when audio feedback is enabled.
        if (!AdaptiveMobs.getConfig().isVisualFeedbackEnabled()) return;
        
        // Show debug info if enabled
        if (AdaptiveMobs.getConfig().isDebugMode()) {
            // The message goes only to the player passed in, not to others nearby.
            showDebugFeedback(mob, player, type);
        }
        
        // Spawn particles
        spawnAdaptationParticles(mob, type);
        
        // Play sound
        if (AdaptiveMobs.getConfig().isAudioFeedbackEnabled()) {
            playAdaptationSound(mob, type);
        }
    }
    
    /**
     * Show debug information about what the mob learned
     */
    private static void showDebugFeedback(Mob mob, ServerPlayer player, AdaptationType type) {
        String mobName = mob.m_6095_().m_20676_().getString();
        // For example, a mob type named Zombie with COUNTER_MELEE gives "[Debug] Zombie adapted:
        // Countering melee attacks".
        String message = String.format("[Debug] %s adapted: %s", mobName, type.getDescription());
        
        player.m_5661_(
            Component.m_237113_(message).m_130940_(ChatFormatting.DARK_GRAY),
            true  // actionBar
        );
    }
    
    /**
     * Spawn particles to indicate adaptation
     */
    private static void spawnAdaptationParticles(Mob mob, AdaptationType type) {
        // Check if we're on server level
        if (mob.m_9236_() instanceof ServerLevel world) {
            double x = mob.m_20185_();
            // The y coordinate adds m_20206_ and 0.5 to the mob's m_20186_, and the
            // COUNTER_JUMPCRIT and SPEED_BOOST cases subtract 0.5 again.
            double y = mob.m_20186_() + mob.m_20206_() + 0.5;
            double z = mob.m_20189_();
            
            // Different particles for different adaptation types
            switch (type) {
                // Each of the seven AdaptationType constants has a case here, so every adaptation
                // emits particles. A constant added without a case would emit none, since the
                // switch has no default.
                case COUNTER_MELEE:
                    world.m_8767_(ParticleTypes.f_123792_, x, y, z, 3, 0.3, 0.2, 0.3, 0);
                    break;
                case COUNTER_RANGED:
                    world.m_8767_(ParticleTypes.f_123797_, x, y, z, 5, 0.4, 0.3, 0.4, 0.1);
                    break;
                case COUNTER_SHIELD:
                    world.m_8767_(ParticleTypes.f_123808_, x, y, z, 4, 0.3, 0.2, 0.3, 0.05);
                    break;
                case COUNTER_JUMPCRIT:
                    world.m_8767_(ParticleTypes.f_123766_, x, y - 0.5, z, 1, 0, 0, 0, 0);
                    break;
                case AVOID_ENVIRONMENTAL:
                    world.m_8767_(ParticleTypes.f_123762_, x, y, z, 6, 0.4, 0.3, 0.4, 0.02);
                    break;
                case PACK_TACTICS:
                    world.m_8767_(ParticleTypes.f_123746_, x, y, z, 3, 0.3, 0.2, 0.3, 0);
                    break;
                case SPEED_BOOST:
                    world.m_8767_(ParticleTypes.f_123796_, x, y - 0.5, z, 4, 0.2, 0.1, 0.2, 0.02);
                    break;
            }
        }
    }
    
    /**
     * Play a sound to indicate adaptation
     */
    private static void playAdaptationSound(Mob mob, AdaptationType type) {
        // Check if we're on server level
        if (mob.m_9236_() instanceof ServerLevel world) {
            float volume = (float) AdaptiveMobs.getConfig().getFeedbackVolume();
            // Pitch is 0.8 plus 0.4 times the value returned by f_46441_.m_188501_(). With a value
            // of 0.5 the pitch is 1.0, which COUNTER_SHIELD then scales to 1.5.
            float pitch = 0.8f + world.f_46441_.m_188501_() * 0.4f;
            
            // Different sounds for different adaptation types
            switch (type) {
                // Only melee, ranged, shield and pack adaptations play a sound; the other three
                // types pass through the switch silently. Volumes are fractions of the configured
                // volume, so the default 0.3 becomes 0.09 for melee and ranged and 0.06 for shield
                // and pack.
                case COUNTER_MELEE:
                case COUNTER_RANGED:
                    world.m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), 
                        SoundEvents.f_11871_, SoundSource.HOSTILE, volume * 0.3f, pitch * 0.7f);
                    break;
                case COUNTER_SHIELD:
                    world.m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(),
                        SoundEvents.f_12346_, SoundSource.HOSTILE, volume * 0.2f, pitch * 1.5f);
                    break;
                case PACK_TACTICS:
                    world.m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(),
                        SoundEvents.f_12619_, SoundSource.HOSTILE, volume * 0.2f, pitch * 1.2f);
                    break;
            }
        }
    }
    
    /**
     * Apply player-facing feedback about their own profile changes
     */
    public static void onPlayerProfileUpdated(ServerPlayer player, String change) {
        // Unlike onMobAdapted, this ignores the visual-feedback flag and depends only on debug
        // mode.
        if (!AdaptiveMobs.getConfig().isDebugMode()) return;
        
        player.m_5661_(
            Component.m_237113_("[Debug] Profile updated: " + change)
                .m_130940_(ChatFormatting.DARK_GRAY),
            true  // actionBar
        );
    }
    
    // ========================================
    // Enums
    // ========================================
    
    public enum AdaptationType {
        /**
         * These description strings appear verbatim in debug messages.
         */
        COUNTER_MELEE("Countering melee attacks"),
        COUNTER_RANGED("Countering ranged attacks"),
        COUNTER_SHIELD("Countering shield usage"),
        COUNTER_JUMPCRIT("Countering jump crits"),
        AVOID_ENVIRONMENTAL("Avoiding environmental hazards"),
        PACK_TACTICS("Coordinating with pack"),
        SPEED_BOOST("Increased agility");
        
        private final String description;
        
        AdaptationType(String description) {
            this.description = description;
        }
        
        public String getDescription() {
            return description;
        }
    }
}
