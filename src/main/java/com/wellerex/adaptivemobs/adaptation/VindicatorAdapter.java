package com.wellerex.adaptivemobs.adaptation;

import com.wellerex.adaptivemobs.AdaptiveMobs;
import com.wellerex.adaptivemobs.ai.AdaptiveVindicatorAttackGoal;
import com.wellerex.adaptivemobs.tracking.PlayerCombatProfile;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.monster.Vindicator;

/**
 * Adapter for Vindicator mobs.
 */
public class VindicatorAdapter implements MobAdapter {

    @Override
    public void adapt(Mob mob, ServerPlayer player, PlayerCombatProfile profile) {
        // Other mob types return silently.
        if (!(mob instanceof Vindicator vindicator)) return;

        double strength = AdaptiveMobs.getConfig().getAdaptationStrength();

        // Shield adaptations
        if (profile.usesShieldFrequently()) {
            // Shield runs first, so its shield-disabling goal wins. The jump-crit and
            // circle-strafe calls then find only the adaptive goal and skip.
            adaptAgainstShield(vindicator, strength);
        }

        // Jump crit adaptations
        if (profile.usesJumpCritsFrequently()) {
            adaptAgainstJumpCrits(vindicator, strength);
        }

        // Ranged adaptations (speed increase)
        if (profile.prefersRanged()) {
            // The ranged and kiting increases can both apply in one call, each reading the value
            // the other left.
            adaptAgainstRanged(vindicator, strength);
        }

        // Movement adaptations
        adaptToMovementPattern(vindicator, profile, strength);
    }

    private void adaptAgainstShield(Vindicator vindicator, double strength) {
        // Replace attack goal with a shield-disabling version
        replaceAttackGoal(vindicator, true, strength);
    }

    private void adaptAgainstJumpCrits(Vindicator vindicator, double strength) {
        // Replace attack goal without shield disabling
        replaceAttackGoal(vindicator, false, strength);
    }

    private void adaptAgainstRanged(Vindicator vindicator, double strength) {
        // Increase movement speed when player uses ranged attacks
        AttributeInstance speedAttr = vindicator.m_21051_(Attributes.f_22279_);
        if (speedAttr != null) {
            double baseSpeed = speedAttr.m_22115_();
            double maxSpeed = baseSpeed * 1.2; // Max 20% faster
            // Example: base 0.35 with strength 1 gives min(0.42, 0.40) = 0.40; strength 2 or more
            // hits the cap at 0.42.
            speedAttr.m_22100_(Math.min(maxSpeed, baseSpeed + (0.05 * strength)));
        }
    }

    private void adaptToMovementPattern(Vindicator vindicator, PlayerCombatProfile profile, double strength) {
        // Patterns without a case change nothing. A null pattern would make the switch throw.
        switch (profile.getDominantMovementPattern()) {
            case KITING -> {
                // Increase speed
                AttributeInstance speedAttr = vindicator.m_21051_(Attributes.f_22279_);
                if (speedAttr != null) {
                    double baseSpeed = speedAttr.m_22115_();
                    // Example: base 0.35 with strength 1 gives min(0.4025, 0.38) = 0.38.
                    speedAttr.m_22100_(Math.min(baseSpeed * 1.15, baseSpeed + (0.03 * strength)));
                }
            }
            case CIRCLE_STRAFE -> {
                // Replace attack goal without shield disabling
                replaceAttackGoal(vindicator, false, strength);
            }
        }
    }

    /**
     * Replaces the attack goal with a vindicator-specific adaptive version.
     */
    private void replaceAttackGoal(Vindicator vindicator, boolean disableShield, double strength) {
        var goals = vindicator.f_21345_.f_25345_;

        // Find and remove existing MeleeAttackGoal
        WrappedGoal toRemove = null;
        // This default is overwritten before it is ever used, since the goal is added only after a
        // match.
        int priority = 2; // Default priority

        for (var wrapped : goals) {
            Goal goal = wrapped.f_25994_;
            // The adaptive type is excluded so a goal from an earlier call stays in place. Only
            // the first match is replaced.
            if (goal instanceof MeleeAttackGoal && !(goal instanceof AdaptiveVindicatorAttackGoal)) {
                toRemove = wrapped;
                priority = wrapped.f_25995_;
                break;
            }
        }

        if (toRemove != null) {
            // Removal happens after the loop to avoid changing the set while iterating it. With no
            // vanilla goal present, nothing is added. A running goal is stopped first, so that it
            // lets go of the mob for the new one.
            toRemove.m_8041_();
            goals.remove(toRemove);
            vindicator.f_21345_.m_25352_(priority, new AdaptiveVindicatorAttackGoal(vindicator, 1.0, false, disableShield, strength));
        }
    }

    @Override
    public void reset(Mob mob) {
        if (!(mob instanceof Vindicator vindicator)) return;

        // Reset movement speed
        AttributeInstance speedAttr = vindicator.m_21051_(Attributes.f_22279_);
        if (speedAttr != null) {
            // For Vindicator, the default is 0.35
            speedAttr.m_22100_(0.35);
        }

        // Goals are not restored; only the base speed is reset.
    }

    @Override
    public boolean canAdapt(Mob mob) {
        return mob instanceof Vindicator && mob.m_6084_();
    }
}
