/*
 * Raises the f_22279_ attribute of a Guardian, or of any subclass the instanceof checks accept,
 * according to the player's PlayerCombatProfile and the configured adaptation strength. A melee
 * preference, a ranged preference and an AGGRESSIVE movement pattern each add a small step. Each
 * step is capped at a fixed fraction above the base read at that moment, so steps taken in one
 * call build on each other. reset looks the value up through MobAdapter.originalBase instead of
 * using a constant.
 */
package com.wellerex.adaptivemobs.adaptation;

import com.wellerex.adaptivemobs.AdaptiveMobs;
import com.wellerex.adaptivemobs.tracking.PlayerCombatProfile;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Guardian;

public class GuardianAdapter implements MobAdapter {
    
    @Override
    public void adapt(Mob mob, ServerPlayer player, PlayerCombatProfile profile) {
        if (!(mob instanceof Guardian guardian)) return;
        
        double strength = AdaptiveMobs.getConfig().getAdaptationStrength();
        
        // The flags are checked in order, melee then ranged, and both can be true.
        if (profile.prefersMelee()) {
            adaptAgainstMelee(guardian, strength);
        }
        if (profile.prefersRanged()) {
            adaptAgainstRanged(guardian, strength);
        }
        
        adaptToMovementPattern(guardian, profile, strength);
    }
    
    private void adaptAgainstMelee(Guardian guardian, double strength) {
        // Faster movement when player uses melee
        AttributeInstance speedAttr = guardian.m_21051_(Attributes.f_22279_);
        if (speedAttr != null) {
            double baseSpeed = speedAttr.m_22115_();
            // Worked example with base 0.2 and strength 1.0: min(0.25, 0.23) = 0.23. The 25% cap
            // binds only when 0.03 * strength exceeds base * 0.25.
            double maxSpeed = baseSpeed * 1.25; // 25% max boost
            speedAttr.m_22100_(Math.min(maxSpeed, baseSpeed + (0.03 * strength)));
        }
    }
    
    private void adaptAgainstRanged(Guardian guardian, double strength) {
        // Faster movement against ranged attacks
        AttributeInstance speedAttr = guardian.m_21051_(Attributes.f_22279_);
        if (speedAttr != null) {
            double baseSpeed = speedAttr.m_22115_();
            // This is a smaller step: from 0.23 with strength 1.0 it gives min(0.2645, 0.25) =
            // 0.25.
            speedAttr.m_22100_(Math.min(baseSpeed * 1.15, baseSpeed + (0.02 * strength)));
        }
    }
    
    private void adaptToMovementPattern(Guardian guardian, PlayerCombatProfile profile, double strength) {
        // Other patterns are not handled and leave the attribute alone.
        switch (profile.getDominantMovementPattern()) {
            case AGGRESSIVE:
                AttributeInstance speedAttr = guardian.m_21051_(Attributes.f_22279_);
                if (speedAttr != null) {
                    double baseSpeed = speedAttr.m_22115_();
                    speedAttr.m_22100_(Math.min(baseSpeed * 1.2, baseSpeed + (0.025 * strength)));
                }
                break;
        }
    }
    
    @Override
    public void reset(Mob mob) {
        if (!(mob instanceof Guardian guardian)) return;
        
        // The map in MobAdapter is keyed by this AttributeInstance, so the stored value belongs to
        // this one mob's attribute.
        AttributeInstance speedAttr = guardian.m_21051_(Attributes.f_22279_);
        if (speedAttr != null) {
            // The value before the first adaptation, which differs between guardians and elder
            // guardians.
            speedAttr.m_22100_(MobAdapter.originalBase(speedAttr));
        }
    }
    
    @Override
    public boolean canAdapt(Mob mob) {
        // The m_6084_ test is applied only here; adapt and reset check the type alone.
        return mob instanceof Guardian && mob.m_6084_();
    }
}
