/*
 * Raises a Phantom's f_22280_ attribute from the player's PlayerCombatProfile and the configured
 * adaptation strength. The melee, ranged and shield flags are checked in that order and each can
 * apply, followed by the KITING movement case. Every step reads the current base and writes the
 * smaller of an additive raise and a percentage cap of that base, so a later step starts where the
 * earlier one left off. reset restores a fixed value.
 */
package com.wellerex.adaptivemobs.adaptation;

import com.wellerex.adaptivemobs.AdaptiveMobs;
import com.wellerex.adaptivemobs.tracking.PlayerCombatProfile;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Phantom;

public class PhantomAdapter implements MobAdapter {
    
    @Override
    public void adapt(Mob mob, ServerPlayer player, PlayerCombatProfile profile) {
        if (!(mob instanceof Phantom phantom)) return;
        
        double strength = AdaptiveMobs.getConfig().getAdaptationStrength();
        
        // The checks are independent; one profile may trigger all three steps, each compounding on
        // the last.
        if (profile.prefersMelee()) {
            adaptAgainstMelee(phantom, strength);
        }
        if (profile.prefersRanged()) {
            adaptAgainstRanged(phantom, strength);
        }
        if (profile.usesShieldFrequently()) {
            adaptAgainstShield(phantom, strength);
        }
        
        adaptToMovementPattern(phantom, profile, strength);
    }
    
    private void adaptAgainstMelee(Phantom phantom, double strength) {
        // Increase flying speed
        AttributeInstance speedAttr = phantom.m_21051_(Attributes.f_22280_);
        if (speedAttr != null) {
            double baseSpeed = speedAttr.m_22115_();
            // Base 0.7 and strength 1.0 give min(0.875, 0.8) = 0.8. The cap takes over when 0.1 *
            // strength exceeds 0.7 * 0.25 = 0.175, that is, strength above 1.75.
            double maxSpeed = baseSpeed * 1.25; // 25% max boost
            speedAttr.m_22100_(Math.min(maxSpeed, baseSpeed + (0.1 * strength)));
        }
    }
    
    private void adaptAgainstRanged(Phantom phantom, double strength) {
        // Larger flying speed increase when player uses ranged attacks
        AttributeInstance speedAttr = phantom.m_21051_(Attributes.f_22280_);
        if (speedAttr != null) {
            double baseSpeed = speedAttr.m_22115_();
            // From 0.7 with strength 1.0 this gives min(0.945, 0.85) = 0.85.
            double maxSpeed = baseSpeed * 1.35; // 35% max boost
            speedAttr.m_22100_(Math.min(maxSpeed, baseSpeed + (0.15 * strength)));
        }
    }
    
    private void adaptAgainstShield(Phantom phantom, double strength) {
        // Faster flying against shield users
        AttributeInstance speedAttr = phantom.m_21051_(Attributes.f_22280_);
        if (speedAttr != null) {
            double baseSpeed = speedAttr.m_22115_();
            // If the melee and ranged steps already ran, this starts from their result: from 0.85
            // with strength 1.0 it gives min(1.02, 0.93) = 0.93.
            speedAttr.m_22100_(Math.min(baseSpeed * 1.2, baseSpeed + (0.08 * strength)));
        }
    }
    
    private void adaptToMovementPattern(Phantom phantom, PlayerCombatProfile profile, double strength) {
        // Only KITING is handled; other patterns leave the attribute unchanged.
        switch (profile.getDominantMovementPattern()) {
            case KITING:
                // Much faster pursuit
                AttributeInstance speedAttr = phantom.m_21051_(Attributes.f_22280_);
                if (speedAttr != null) {
                    double baseSpeed = speedAttr.m_22115_();
                    // From 0.7 with strength 1.0 this gives min(0.91, 0.82) = 0.82.
                    speedAttr.m_22100_(Math.min(baseSpeed * 1.3, baseSpeed + (0.12 * strength)));
                }
                break;
        }
    }
    
    @Override
    public void reset(Mob mob) {
        if (!(mob instanceof Phantom phantom)) return;
        
        // This writes a constant, so the result does not depend on how many adapt steps ran
        // before.
        AttributeInstance speedAttr = phantom.m_21051_(Attributes.f_22280_);
        if (speedAttr != null) {
            speedAttr.m_22100_(0.7); // Restore base flying speed
        }
    }
    
    @Override
    public boolean canAdapt(Mob mob) {
        // adapt and reset check only the type; the m_6084_ condition applies here alone.
        return mob instanceof Phantom && mob.m_6084_();
    }
}
