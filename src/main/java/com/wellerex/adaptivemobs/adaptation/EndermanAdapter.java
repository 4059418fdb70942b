/*
 * Adjusts an EnderMan's f_22279_ attribute and its goals from the player's PlayerCombatProfile,
 * scaled by the configured adaptation strength. adapt checks each profile flag in turn and then
 * the dominant movement pattern. Every speed step reads the attribute's current base with m_22115_
 * and writes a raised value with m_22100_, so later steps in the same call start from what earlier
 * ones wrote. The wander steps share addWanderGoal, which adds a WaterAvoidingRandomStrollGoal
 * only when none is present. reset writes a fixed value back and leaves the goals as they are.
 */
package com.wellerex.adaptivemobs.adaptation;

import com.wellerex.adaptivemobs.AdaptiveMobs;
import com.wellerex.adaptivemobs.tracking.PlayerCombatProfile;

import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.monster.EnderMan;

public class EndermanAdapter implements MobAdapter {
    
    @Override
    public void adapt(Mob mob, ServerPlayer player, PlayerCombatProfile profile) {
        // Mobs that are not an EnderMan return before the config is read, so they are left
        // untouched.
        if (!(mob instanceof EnderMan enderman)) return;
        
        // The strength is read once per call and passed to every step, so all adjustments in one
        // adapt call use the same value.
        double strength = AdaptiveMobs.getConfig().getAdaptationStrength();
        
        // The flags are not exclusive: a profile that prefers both melee and ranged gets both
        // steps, with melee first.
        if (profile.prefersMelee()) {
            adaptAgainstMelee(enderman, profile, strength);
        }
        if (profile.prefersRanged()) {
            adaptAgainstRanged(enderman, strength);
        }
        if (profile.usesJumpCritsFrequently()) {
            adaptAgainstJumpCrits(enderman, strength);
        }
        if (profile.usesEnvironmentalKills()) {
            adaptAgainstEnvironmental(enderman, strength);
        }
        
        // This runs for every profile and comes after the flag steps, so its speed cap is taken
        // from the base those steps have already raised.
        adaptToMovementPattern(enderman, profile, strength);
    }
    
    private void adaptAgainstMelee(EnderMan enderman, PlayerCombatProfile profile, double strength) {
        // Slight movement speed boost when player fights in melee
        AttributeInstance speedAttr = enderman.m_21051_(Attributes.f_22279_);
        if (speedAttr != null) {
            double baseSpeed = speedAttr.m_22115_();
            // Worked example: base 0.30 and strength 1.0 give min(0.33, 0.32) = 0.32. The 10% cap
            // wins only once 0.02 * strength exceeds base * 0.1, which for base 0.30 means
            // strength above 1.5.
            double maxSpeed = baseSpeed * 1.1; // 10% max boost
            speedAttr.m_22100_(Math.min(maxSpeed, baseSpeed + (0.02 * strength)));
        }
    }
    
    private void adaptAgainstRanged(EnderMan enderman, double strength) {
        // More wandering when player uses ranged attacks
        addWanderGoal(enderman, true, strength);
    }
    
    private void adaptAgainstJumpCrits(EnderMan enderman, double strength) {
        // More wandering to avoid jump-critting player
        addWanderGoal(enderman, false, strength);
    }

    private void adaptAgainstEnvironmental(EnderMan enderman, double strength) {
        // Slight movement speed increase when player uses environmental kills
        AttributeInstance speedAttr = enderman.m_21051_(Attributes.f_22279_);
        if (speedAttr != null) {
            double baseSpeed = speedAttr.m_22115_();
            // This uses the same cap as melee with half the step: base 0.30 and strength 1.0 give
            // min(0.33, 0.31) = 0.31.
            speedAttr.m_22100_(Math.min(baseSpeed * 1.10, baseSpeed + (0.01 * strength))); // Very slight increase
        }
    }
    
    private void adaptToMovementPattern(EnderMan enderman, PlayerCombatProfile profile, double strength) {
        // Patterns other than the three cases leave the switch with no change.
        switch (profile.getDominantMovementPattern()) {
            // The 1.2 factor only feeds the stroll speed in addWanderGoal: strength 1.0 becomes
            // 1.2, which gives speed 1.12 if the goal is added now.
            case KITING:
                // Stronger wandering for kiting players
                addWanderGoal(enderman, true, strength * 1.2);
                break;
                
            case AGGRESSIVE:
                AttributeInstance speedAttr = enderman.m_21051_(Attributes.f_22279_);
                if (speedAttr != null) {
                    double baseSpeed = speedAttr.m_22115_();
                    // Base 0.30 and strength 1.0 give min(0.345, 0.33) = 0.33.
                    speedAttr.m_22100_(Math.min(baseSpeed * 1.15, baseSpeed + (0.03 * strength)));
                }
                break;
                
            case CIRCLE_STRAFE:
                // Slight speed increase
                AttributeInstance strafeSpeedAttr = enderman.m_21051_(Attributes.f_22279_);
                if (strafeSpeedAttr != null) {
                    double baseSpeed = strafeSpeedAttr.m_22115_();
                    strafeSpeedAttr.m_22100_(Math.min(baseSpeed * 1.1, baseSpeed + (0.02 * strength)));
                }
                break;
        }
    }
    
    private void addWanderGoal(EnderMan enderman, boolean frequent, double strength) {
        // Add a WaterAvoidingRandomStrollGoal if the enderman has none
        Set<WrappedGoal> goals = enderman.f_21345_.f_25345_;
        // The check is by goal type, so once any WaterAvoidingRandomStrollGoal exists, later calls
        // add nothing and the speed chosen the first time stays.
        boolean hasWanderGoal = goals.stream()
                .anyMatch(wrapped -> wrapped.f_25994_ instanceof WaterAvoidingRandomStrollGoal);
        
        if (!hasWanderGoal) {
            // The speed is 1.0 + 0.1 * strength and the goal is added under priority 7; strength
            // 2.0 gives 1.2.
            double speed = 1.0 + (0.1 * strength);
            enderman.f_21345_.m_25352_(7, new WaterAvoidingRandomStrollGoal(enderman, speed, 0.0F));
        }
    }
    
    @Override
    public void reset(Mob mob) {
        if (!(mob instanceof EnderMan enderman)) return;
        
        // This writes a constant rather than MobAdapter.originalBase, and only the attribute is
        // touched, so a stroll goal added by addWanderGoal remains.
        AttributeInstance speedAttr = enderman.m_21051_(Attributes.f_22279_);
        if (speedAttr != null) {
            speedAttr.m_22100_(0.30); // Default Enderman movement speed
        }
    }
    
    @Override
    public boolean canAdapt(Mob mob) {
        // This requires the EnderMan type and also that m_6084_() is true; adapt and reset check
        // the type alone.
        return mob instanceof EnderMan && mob.m_6084_();
    }
}
