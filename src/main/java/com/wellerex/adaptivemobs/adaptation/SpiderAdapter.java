package com.wellerex.adaptivemobs.adaptation;

import com.wellerex.adaptivemobs.AdaptiveMobs;
import com.wellerex.adaptivemobs.ai.AdaptiveSpiderAttackGoal;
import com.wellerex.adaptivemobs.ai.AdaptiveSpiderLeapGoal;
import com.wellerex.adaptivemobs.tracking.PlayerCombatProfile;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LeapAtTargetGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.monster.Spider;

/**
 * Adapter for Spider mobs.
 */
public class SpiderAdapter implements MobAdapter {

    @Override
    public void adapt(Mob mob, ServerPlayer player, PlayerCombatProfile profile) {
        // Other mob types return silently, so any mob can be passed in.
        if (!(mob instanceof Spider spider)) return;

        double strength = AdaptiveMobs.getConfig().getAdaptationStrength();

        // Melee combat adaptations
        if (profile.prefersMelee()) {
            // Several branches can run in one call. Each speed change reads the value the previous
            // one left, so their increases add up.
            adaptAgainstMelee(spider, strength);
        }

        // Ranged combat adaptations
        if (profile.prefersRanged()) {
            adaptAgainstRanged(spider, strength);
        }

        // Shield adaptations
        if (profile.usesShieldFrequently()) {
            // Order matters here. The first attack-goal replacement wins, because later calls find
            // only the adaptive goal and do nothing, so shield flanking beats the non-flanking
            // variants.
            adaptAgainstShield(spider, strength);
        }

        // Jump crit adaptations
        if (profile.usesJumpCritsFrequently()) {
            adaptAgainstJumpCrits(spider, strength);
        }

        // Movement pattern adaptations
        adaptToMovementPattern(spider, profile, strength);
    }

    private void adaptAgainstMelee(Spider spider, double strength) {
        // Enhance leap mechanics
        enhanceLeaping(spider, strength);
    }

    private void adaptAgainstRanged(Spider spider, double strength) {
        // Increase speed to close gap
        AttributeInstance speedAttr = spider.m_21051_(Attributes.f_22279_);
        if (speedAttr != null) {
            double baseSpeed = speedAttr.m_22115_();
            double maxSpeed = baseSpeed * 1.2;
            // The cap is 20% above the current base. Example: base 0.3 with strength 1 gives
            // min(0.36, 0.35) = 0.35; strength 2 hits the cap at 0.36.
            speedAttr.m_22100_(Math.min(maxSpeed, baseSpeed + (0.05 * strength)));
        }

        // Prefer leaping over walking
        enhanceLeaping(spider, strength * 1.5);
    }

    private void adaptAgainstShield(Spider spider, double strength) {
        // If player uses shield frequently, use flanking attacks
        replaceAttackGoal(spider, true, strength);
    }

    private void adaptAgainstJumpCrits(Spider spider, double strength) {
        // Replace the attack goal without flanking
        replaceAttackGoal(spider, false, strength);
    }

    private void adaptToMovementPattern(Spider spider, PlayerCombatProfile profile, double strength) {
        // Patterns without a case change nothing. A null pattern would make the switch throw
        // NullPointerException.
        switch (profile.getDominantMovementPattern()) {
            case KITING -> {
                // Enhance leaping against kiters
                enhanceLeaping(spider, strength * 1.3);
                // And increase speed
                AttributeInstance speedAttr = spider.m_21051_(Attributes.f_22279_);
                if (speedAttr != null) {
                    double baseSpeed = speedAttr.m_22115_();
                    // Example: base 0.3 with strength 1 gives min(0.345, 0.33) = 0.33.
                    speedAttr.m_22100_(Math.min(baseSpeed * 1.15, baseSpeed + (0.03 * strength)));
                }
            }
            case CIRCLE_STRAFE -> {
                // Replace the attack goal without flanking
                replaceAttackGoal(spider, false, strength);
            }
        }
    }

    /**
     * Enhances the leaping behavior of the spider.
     */
    private void enhanceLeaping(Spider spider, double strength) {
        // Replace the leap at target goal with a custom one with higher velocity
        var goals = spider.f_21345_.f_25345_;

        // Find and remove existing LeapAtTargetGoal
        WrappedGoal toRemove = null;
        // The goal is added only after a match, which overwrites this value, so a spider already
        // adapted keeps the one leap goal it has.
        int priority = 3; // Default priority for leap goal

        for (var wrapped : goals) {
            Goal goal = wrapped.f_25994_;
            // Skipping the adaptive type keeps a goal added by an earlier call from being taken
            // out. Only the first match is replaced.
            if (goal instanceof LeapAtTargetGoal && !(goal instanceof AdaptiveSpiderLeapGoal)) {
                toRemove = wrapped;
                priority = wrapped.f_25995_;
                break;
            }
        }

        if (toRemove != null) {
            // Removal waits until after the loop, because removing from the set while iterating it
            // would risk a ConcurrentModificationException. A running goal is stopped first.
            toRemove.m_8041_();
            goals.remove(toRemove);

            // Add enhanced leap goal
            float leapVelocity = (float) Math.min(0.6D, 0.4D + (0.1D * strength));
            // Velocity is 0.4 plus 0.1 per unit of strength, capped at 0.6. Strength 1 gives 0.5,
            // the ranged path's 1.5x gives 0.55, and strength 2 or more gives 0.6.
            spider.f_21345_.m_25352_(priority, new AdaptiveSpiderLeapGoal(spider, leapVelocity, strength));
        }
    }

    /**
     * Replaces the attack goal with a spider-specific adaptive version.
     */
    private void replaceAttackGoal(Spider spider, boolean flankAttack, double strength) {
        var goals = spider.f_21345_.f_25345_;

        // Find and remove existing MeleeAttackGoal
        WrappedGoal toRemove = null;
        // The goal is added only after a match, which overwrites this value, so the default never
        // reaches the selector.
        int priority = 4; // Default priority

        for (var wrapped : goals) {
            Goal goal = wrapped.f_25994_;
            if (goal instanceof MeleeAttackGoal && !(goal instanceof AdaptiveSpiderAttackGoal)) {
                toRemove = wrapped;
                priority = wrapped.f_25995_;
                break;
            }
        }

        if (toRemove != null) {
            // A running goal is stopped first, so that it lets go of the spider for the new one.
            toRemove.m_8041_();
            goals.remove(toRemove);
            // The goal is added only when a vanilla goal was removed, so spiders without one, or
            // already adapted, are left unchanged.
            spider.f_21345_.m_25352_(priority, new AdaptiveSpiderAttackGoal(spider, 1.0, true, flankAttack, strength));
        }
    }

    @Override
    public void reset(Mob mob) {
        if (!(mob instanceof Spider spider)) return;

        // Reset movement speed
        AttributeInstance speedAttr = spider.m_21051_(Attributes.f_22279_);
        if (speedAttr != null) {
            // For Spider, the default is 0.3
            speedAttr.m_22100_(0.3);
        }

        // Goals are not restored; only the base speed is reset.
    }

    @Override
    public boolean canAdapt(Mob mob) {
        // Requires both the Spider type and the mob's m_6084_ check.
        return mob instanceof Spider && mob.m_6084_();
    }
}
