package com.wellerex.adaptivemobs.adaptation;

import com.wellerex.adaptivemobs.AdaptiveMobs;
import com.wellerex.adaptivemobs.ai.AdaptiveZombieAttackGoal;
import com.wellerex.adaptivemobs.tracking.PlayerCombatProfile;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.monster.Zombie;

/**
 * Adapter for Zombie mobs.
 */
public class ZombieAdapter implements MobAdapter {

    @Override
    public void adapt(Mob mob, ServerPlayer player, PlayerCombatProfile profile) {
        // Other mob types return silently.
        if (!(mob instanceof Zombie zombie)) return;

        double strength = AdaptiveMobs.getConfig().getAdaptationStrength();

        // Shield counter adaptations
        if (profile.usesShieldFrequently()) {
            // Shield runs first, so its shield-disabling goal wins. The circle-strafe replacement
            // later finds only the adaptive goal and skips.
            adaptAgainstShield(zombie, strength);
        }

        // Critical hit countermeasures
        if (profile.usesJumpCritsFrequently()) {
            adaptAgainstJumpCrits(zombie, strength);
        }

        // Ranged combat adaptations
        if (profile.prefersRanged()) {
            // The ranged and kiting increases can both apply in one call, the second reading the
            // value the first left.
            adaptAgainstRanged(zombie, profile, strength);
        }

        // Movement pattern adaptations
        adaptMovement(zombie, profile, strength);
    }

    /**
     * Adapts against a player who frequently uses shields.
     */
    private void adaptAgainstShield(Zombie zombie, double strength) {
        // Replace the attack goal with a shield-disabling version
        replaceAttackGoal(zombie, true, strength);
    }

    /**
     * Adapts against player jump crits.
     */
    private void adaptAgainstJumpCrits(Zombie zombie, double strength) {
        // Only looks up the attribute; no value is changed
        zombie.m_21051_(Attributes.f_22278_);
    }

    /**
     * Adapts against player ranged combat.
     */
    private void adaptAgainstRanged(Zombie zombie, PlayerCombatProfile profile, double strength) {
        // Increase movement speed
        double speedBonus = 0.05 * strength;
        AttributeInstance speedAttr = zombie.m_21051_(Attributes.f_22279_);
        if (speedAttr != null) {
            double baseSpeed = speedAttr.m_22115_();
            double maxSpeed = baseSpeed * 1.15;
            // The cap is 15% above the current base. Example: base 0.23 with strength 1 gives
            // min(0.2645, 0.28) = 0.2645, so the cap already binds at strength 1.
            speedAttr.m_22100_(Math.min(maxSpeed, baseSpeed + speedBonus));
        }
    }

    /**
     * Adapts movement patterns of the zombie.
     */
    private void adaptMovement(Zombie zombie, PlayerCombatProfile profile, double strength) {
        // Patterns without a case change nothing. A null pattern would make the switch throw.
        switch (profile.getDominantMovementPattern()) {
            case KITING -> {
                // Increase speed to catch fleeing players
                AttributeInstance speedAttr = zombie.m_21051_(Attributes.f_22279_);
                if (speedAttr != null) {
                    double baseSpeed = speedAttr.m_22115_();
                    double maxSpeed = baseSpeed * 1.1;
                    // Example: base 0.23 with strength 1 gives min(0.253, 0.26) = 0.253.
                    speedAttr.m_22100_(Math.min(maxSpeed, baseSpeed + (0.03 * strength)));
                }
            }
            case CIRCLE_STRAFE -> {
                // Replace the attack goal without shield disabling
                replaceAttackGoal(zombie, false, strength);
            }
        }
    }

    /**
     * Replaces the attack goal with an adaptive version.
     * @param zombie The zombie mob
     * @param disableShield Whether the goal disables shields
     * @param strength The adaptation strength
     */
    private void replaceAttackGoal(Zombie zombie, boolean disableShield, double strength) {
        // Use our custom AdaptiveZombieAttackGoal
        var goals = zombie.f_21345_.f_25345_;

        // Find and remove existing MeleeAttackGoal
        WrappedGoal toRemove = null;
        // This default is overwritten before it is ever used, since the goal is added only after a
        // match.
        int priority = 2; // Default priority

        for (var wrapped : goals) {
            Goal goal = wrapped.f_25994_;
            // The adaptive type is excluded so a goal from an earlier call stays in place. Only
            // the first match is replaced.
            if (goal instanceof MeleeAttackGoal && !(goal instanceof AdaptiveZombieAttackGoal)) {
                toRemove = wrapped;
                priority = wrapped.f_25995_;
                break;
            }
        }

        if (toRemove != null) {
            // Removal waits until after the loop to avoid changing the set while iterating it.
            // With no vanilla goal present, nothing is added. A running goal is stopped first, so
            // that it lets go of the mob for the new one.
            toRemove.m_8041_();
            goals.remove(toRemove);
            zombie.f_21345_.m_25352_(priority, new AdaptiveZombieAttackGoal(zombie, 1.0, false, disableShield, strength));
        }
    }

    @Override
    public void reset(Mob mob) {
        if (!(mob instanceof Zombie zombie)) return;

        // Reset movement speed
        AttributeInstance speedAttr = zombie.m_21051_(Attributes.f_22279_);
        if (speedAttr != null) {
            // For Zombie, the default is 0.23
            speedAttr.m_22100_(0.23);
        }

        // The original MeleeAttackGoal is not restored.
    }

    @Override
    public boolean canAdapt(Mob mob) {
        // Requires both the Zombie type and the mob's m_6084_ check.
        return mob instanceof Zombie && mob.m_6084_();
    }
}
