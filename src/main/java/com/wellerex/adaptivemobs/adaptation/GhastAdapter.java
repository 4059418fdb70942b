/*
 * Raises a Ghast's f_22280_ attribute in response to the player's PlayerCombatProfile, scaled by
 * the configured adaptation strength. The ranged preference is applied before the melee
 * preference, then the dominant movement pattern. Each step reads the current base and caps its
 * raise relative to that value, so the steps compound within one adapt call. reset writes a fixed
 * value back.
 */
package com.wellerex.adaptivemobs.adaptation;

import com.wellerex.adaptivemobs.AdaptiveMobs;
import com.wellerex.adaptivemobs.tracking.PlayerCombatProfile;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Ghast;

public class GhastAdapter implements MobAdapter {
    
    @Override
    public void adapt(Mob mob, ServerPlayer player, PlayerCombatProfile profile) {
        if (!(mob instanceof Ghast ghast)) return;
        
        double strength = AdaptiveMobs.getConfig().getAdaptationStrength();
        
        // Both preferences may hold, and the melee step then starts from the base that the ranged
        // step just raised.
        if (profile.prefersRanged()) {
            adaptAgainstRanged(ghast, strength);
        }
        if (profile.prefersMelee()) {
            adaptAgainstMelee(ghast, strength);
        }
        
        adaptToMovementPattern(ghast, profile, strength);
    }
    
    private void adaptAgainstRanged(Ghast ghast, double strength) {
        // Faster flying against ranged attacks
        AttributeInstance speedAttr = ghast.m_21051_(Attributes.f_22280_);
        if (speedAttr != null) {
            double baseSpeed = speedAttr.m_22115_();
            // With base 0.6 and strength 1.0 this gives min(0.84, 0.75) = 0.75.
            double maxSpeed = baseSpeed * 1.4; // 40% max boost
            speedAttr.m_22100_(Math.min(maxSpeed, baseSpeed + (0.15 * strength)));
        }
    }
    
    private void adaptAgainstMelee(Ghast ghast, double strength) {
        // Faster flying when player uses melee
        AttributeInstance speedAttr = ghast.m_21051_(Attributes.f_22280_);
        if (speedAttr != null) {
            double baseSpeed = speedAttr.m_22115_();
            // When both flags are set, this runs after the ranged step: from 0.75, strength 1.0
            // gives min(0.9, 0.8) = 0.8.
            speedAttr.m_22100_(Math.min(baseSpeed * 1.2, baseSpeed + (0.05 * strength)));
        }
    }
    
    private void adaptToMovementPattern(Ghast ghast, PlayerCombatProfile profile, double strength) {
        // Only AGGRESSIVE changes anything; every other pattern leaves the attribute as it is.
        switch (profile.getDominantMovementPattern()) {
            case AGGRESSIVE:
                // Faster flying against aggressive players
                AttributeInstance speedAttr = ghast.m_21051_(Attributes.f_22280_);
                if (speedAttr != null) {
                    double baseSpeed = speedAttr.m_22115_();
                    speedAttr.m_22100_(Math.min(baseSpeed * 1.3, baseSpeed + (0.1 * strength)));
                }
                break;
        }
    }
    
    @Override
    public void reset(Mob mob) {
        if (!(mob instanceof Ghast ghast)) return;
        
        // This writes a fixed value rather than the one MobAdapter.originalBase records, so the
        // result does not depend on what adapt wrote.
        AttributeInstance speedAttr = ghast.m_21051_(Attributes.f_22280_);
        if (speedAttr != null) {
            speedAttr.m_22100_(0.6); // Restore base flying speed
        }
    }
    
    @Override
    public boolean canAdapt(Mob mob) {
        return mob instanceof Ghast && mob.m_6084_();
    }
}
