package com.wellerex.adaptivemobs.adaptation;

import com.wellerex.adaptivemobs.AdaptiveMobs;
import com.wellerex.adaptivemobs.ai.AdaptiveSkeletonBowGoal;
import com.wellerex.adaptivemobs.ai.AdaptiveSkeletonMeleeGoal;
import com.wellerex.adaptivemobs.tracking.PlayerCombatProfile;

import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RangedBowAttackGoal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.player.Player;

public class SkeletonAdapter implements MobAdapter {
    
    @Override
    public void adapt(Mob mob, ServerPlayer player, PlayerCombatProfile profile) {
        if (!(mob instanceof AbstractSkeleton skeleton)) return;
        
        double strength = AdaptiveMobs.getConfig().getAdaptationStrength();
        
        // Order matters here. The first step that replaces the bow goal fixes keepDistance and
        // strafeSpeed, and later calls find no goal left to replace. So melee settings win over
        // shield or jump-crit ones.
        if (profile.prefersMelee()) {
            adaptAgainstMelee(skeleton, profile, strength);
        }
        if (profile.usesShieldFrequently()) {
            adaptAgainstShield(skeleton, strength);
        }
        if (profile.usesJumpCritsFrequently()) {
            adaptTimingForJumpCrits(skeleton, strength);
        }
        
        adaptToMovementPattern(skeleton, profile, strength);
    }
    
    private void adaptAgainstMelee(AbstractSkeleton skeleton, PlayerCombatProfile profile, double strength) {
        // Use a distance-keeping bow goal with faster strafing
        replaceBowGoal(skeleton, true, 1.0 + (0.2 * strength), strength);
    }
    
    private void adaptAgainstShield(AbstractSkeleton skeleton, double strength) {
        // Use the adaptive bow goal and make sure a look-at-player goal exists
        replaceBowGoal(skeleton, false, 1.0, strength);
        addLookAtPlayerGoal(skeleton);
    }
    
    private void adaptTimingForJumpCrits(AbstractSkeleton skeleton, double strength) {
        // Swap in the adaptive bow goal
        replaceBowGoal(skeleton, false, 1.0, strength);
    }
    
    private void adaptToMovementPattern(AbstractSkeleton skeleton, PlayerCombatProfile profile, double strength) {
        switch (profile.getDominantMovementPattern()) {
            case AGGRESSIVE:
                double speedBonus = 0.02 * strength;
                AttributeInstance speedAttr = skeleton.m_21051_(Attributes.f_22279_);
                if (speedAttr != null) {
                    double baseSpeed = speedAttr.m_22115_();
                    speedAttr.m_22100_(Math.min(baseSpeed * 1.15, baseSpeed + speedBonus));
                }
                break;
                
            case KITING:
                // Only acts when a target is close. Otherwise KITING leaves the goals unchanged.
                if (hasPlayerInMeleeRange(skeleton)) {
                    considerSwitchingToMelee(skeleton, strength);
                }
                break;
                
            case CIRCLE_STRAFE:
                addLookAtPlayerGoal(skeleton);
                break;
        }
    }
    
    private boolean hasPlayerInMeleeRange(AbstractSkeleton skeleton) {
        // The target need not be a player; any non-null m_5448_() result counts.
        LivingEntity target = skeleton.m_5448_();
        if (target == null) return false;
        return skeleton.m_20280_(target) < 9.0; // Within 3 blocks
    }
    
    private void considerSwitchingToMelee(AbstractSkeleton skeleton, double strength) {
        // Check if skeleton already has a melee goal
        Set<WrappedGoal> goals = skeleton.f_21345_.f_25345_;
        boolean hasMeleeGoal = goals.stream()
                .anyMatch(wrapped -> wrapped.f_25994_ instanceof AdaptiveSkeletonMeleeGoal);
        
        // Added at most once per skeleton, at priority 3, with a fixed speed of 1.2.
        if (!hasMeleeGoal) {
            // Add melee attack behavior for close-range combat
            skeleton.f_21345_.m_25352_(3, new AdaptiveSkeletonMeleeGoal(
                skeleton, 1.2, false, strength));
        }
    }
    
    private void addLookAtPlayerGoal(AbstractSkeleton skeleton) {
        // Check if skeleton already has a look-at-player goal
        Set<WrappedGoal> goals = skeleton.f_21345_.f_25345_;
        boolean hasLookGoal = goals.stream()
                .anyMatch(wrapped -> wrapped.f_25994_ instanceof LookAtPlayerGoal);
        
        // Any existing LookAtPlayerGoal counts, whatever its range or priority. The new goal only
        // goes in when none is present.
        if (!hasLookGoal) {
            skeleton.f_21345_.m_25352_(6, new LookAtPlayerGoal(skeleton, Player.class, 8.0F));
        }
    }
    
    private void replaceBowGoal(AbstractSkeleton skeleton, boolean keepDistance, double strafeSpeed, double strength) {
        // Find and remove the existing bow goal
        Set<WrappedGoal> goals = skeleton.f_21345_.f_25345_;
        WrappedGoal toRemove = null;
        int priority = 4; // Default priority

        for (WrappedGoal wrapped : goals) {
            Goal goal = wrapped.f_25994_;
            // Adaptive goals are skipped so a second call does not replace the goal already
            // swapped in. Only the first matching goal is taken.
            if (goal instanceof RangedBowAttackGoal &&
                    !(goal instanceof AdaptiveSkeletonBowGoal)) {
                toRemove = wrapped;
                priority = wrapped.f_25995_;
                break;
            }
        }

        // The removal happens after the loop has exited, so the set is not changed while it is
        // being iterated. If no plain bow goal exists, nothing is added. A running goal is stopped
        // first, so that it lets go of the mob for the new one.
        if (toRemove != null) {
            toRemove.m_8041_();
            goals.remove(toRemove);
            // The new goal takes the removed goal's priority, so its place in the goal order stays
            // the same.
            skeleton.f_21345_.m_25352_(priority, new AdaptiveSkeletonBowGoal<>(
                skeleton, strafeSpeed, 20, 15.0f, keepDistance, strength));
        }
    }
    
    @Override
    public void reset(Mob mob) {
        // Only the speed value is reset. Replaced bow goals and added melee or look goals remain.
        if (!(mob instanceof AbstractSkeleton skeleton)) return;
        
        // Reset movement speed to default
        AttributeInstance speedAttr = skeleton.m_21051_(Attributes.f_22279_);
        if (speedAttr != null) {
            speedAttr.m_22100_(0.25); // Default skeleton speed
        }
    }
    
    @Override
    public boolean canAdapt(Mob mob) {
        return mob instanceof AbstractSkeleton && mob.m_6084_();
    }
}
