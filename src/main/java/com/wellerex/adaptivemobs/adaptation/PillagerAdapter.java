/*
 * Raises a Pillager's f_22279_ attribute according to the player's PlayerCombatProfile and the
 * configured adaptation strength. A melee preference, frequent shield use and an AGGRESSIVE
 * movement pattern each add an additive step capped at a percentage of the base read just before
 * it. The steps run in that order within one adapt call, each building on the value the previous
 * one wrote. reset writes a fixed value.
 */
package com.wellerex.adaptivemobs.adaptation;

import com.wellerex.adaptivemobs.AdaptiveMobs;
import com.wellerex.adaptivemobs.tracking.PlayerCombatProfile;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Pillager;

public class PillagerAdapter implements MobAdapter {
    
    @Override
    public void adapt(Mob mob, ServerPlayer player, PlayerCombatProfile profile) {
        if (!(mob instanceof Pillager pillager)) return;
        
        double strength = AdaptiveMobs.getConfig().getAdaptationStrength();
        
        // There is no step for a ranged preference here; only the melee and shield flags are
        // checked.
        if (profile.prefersMelee()) {
            adaptAgainstMelee(pillager, strength);
        }
        if (profile.usesShieldFrequently()) {
            adaptAgainstShield(pillager, strength);
        }
        
        adaptToMovementPattern(pillager, profile, strength);
    }
    
    private void adaptAgainstMelee(Pillager pillager, double strength) {
        // Faster movement when player uses melee
        AttributeInstance speedAttr = pillager.m_21051_(Attributes.f_22279_);
        if (speedAttr != null) {
            double baseSpeed = speedAttr.m_22115_();
            // Base 0.35 and strength 1.0 give min(0.42, 0.39) = 0.39.
            double maxSpeed = baseSpeed * 1.2; // 20% max boost
            speedAttr.m_22100_(Math.min(maxSpeed, baseSpeed + (0.04 * strength)));
        }
    }
    
    private void adaptAgainstShield(Pillager pillager, double strength) {
        // Faster movement against shield users
        AttributeInstance speedAttr = pillager.m_21051_(Attributes.f_22279_);
        if (speedAttr != null) {
            double baseSpeed = speedAttr.m_22115_();
            // After the melee step, from 0.39 with strength 1.0 this gives min(0.4485, 0.41) =
            // 0.41.
            speedAttr.m_22100_(Math.min(baseSpeed * 1.15, baseSpeed + (0.02 * strength)));
        }
    }
    
    private void adaptToMovementPattern(Pillager pillager, PlayerCombatProfile profile, double strength) {
        // Only AGGRESSIVE is handled; it uses the same 0.02 step and 15% cap as the shield step.
        switch (profile.getDominantMovementPattern()) {
            case AGGRESSIVE:
                // Increase pursuit speed for aggressive players
                AttributeInstance speedAttr = pillager.m_21051_(Attributes.f_22279_);
                if (speedAttr != null) {
                    double baseSpeed = speedAttr.m_22115_();
                    speedAttr.m_22100_(Math.min(baseSpeed * 1.15, baseSpeed + (0.02 * strength)));
                }
                break;
        }
    }
    
    @Override
    public void reset(Mob mob) {
        if (!(mob instanceof Pillager pillager)) return;
        
        // This uses a constant rather than MobAdapter.originalBase.
        AttributeInstance speedAttr = pillager.m_21051_(Attributes.f_22279_);
        if (speedAttr != null) {
            speedAttr.m_22100_(0.35); // Default Pillager movement speed
        }
    }
    
    @Override
    public boolean canAdapt(Mob mob) {
        // The m_6084_ condition is checked only here, not in adapt or reset.
        return mob instanceof Pillager && mob.m_6084_();
    }
}
