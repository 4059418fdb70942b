/*
 * Adapts a creeper to the player's combat profile by raising its f_22279_ attribute and by
 * swapping its vanilla swell goal for an AdaptiveCreeperSwellGoal with a chosen fuse time and
 * retreat setting. adapt applies the melee, ranged and environmental responses in that order, then
 * the movement-pattern one. Only the first response that reaches replaceSwellGoal installs a goal,
 * because later calls find no vanilla SwellGoal left. That order decides which fuse a creeper
 * gets.
 */
package com.wellerex.adaptivemobs.adaptation;

import com.wellerex.adaptivemobs.AdaptiveMobs;
import com.wellerex.adaptivemobs.ai.AdaptiveCreeperSwellGoal;
import com.wellerex.adaptivemobs.tracking.PlayerCombatProfile;

import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.SwellGoal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.monster.Creeper;

public class CreeperAdapter implements MobAdapter {

    @Override
    public void adapt(Mob mob, ServerPlayer player, PlayerCombatProfile profile) {
        if (!(mob instanceof Creeper creeper)) return;

        double strength = AdaptiveMobs.getConfig().getAdaptationStrength();

        if (profile.prefersMelee()) {
            adaptAgainstMelee(creeper, strength);
        }

        if (profile.prefersRanged()) {
            adaptAgainstRanged(creeper, strength);
        }

        if (profile.usesEnvironmentalKills()) {
            adaptAgainstEnvironmental(creeper, strength);
        }

        adaptToMovementPattern(creeper, profile, strength);
    }

    private void adaptAgainstMelee(Creeper creeper, double strength) {
        int baseFuseTime = 30;
        // The fuse drops by 5 per unit of strength down to a floor of 15, then is truncated.
        // Strength 1.0 gives 25, strength 1.5 gives 22 (22.5 cut down), and strength 4.0 gives 15
        // instead of 10.
        int reducedFuse = (int) Math.max(15, baseFuseTime - (5 * strength));

        replaceSwellGoal(creeper, reducedFuse, false, strength);
    }

    private void adaptAgainstRanged(Creeper creeper, double strength) {
        AttributeInstance speedAttr = creeper.m_21051_(Attributes.f_22279_);
        if (speedAttr != null) {
            double baseSpeed = speedAttr.m_22115_();
            double maxSpeed = baseSpeed * 1.2;
            speedAttr.m_22100_(Math.min(maxSpeed, baseSpeed + 0.05 * strength));
        }

        // The speed raise always applies, but the goal with retreatWhenHit set is installed only
        // if no melee response replaced the vanilla goal first.
        replaceSwellGoal(creeper, 30, true, strength);
    }

    private void adaptAgainstEnvironmental(Creeper creeper, double strength) {
        replaceSwellGoal(creeper, 30, false, strength);
    }

    private void adaptToMovementPattern(Creeper creeper, PlayerCombatProfile profile, double strength) {
        switch (profile.getDominantMovementPattern()) {
            case KITING:
            case CIRCLE_STRAFE:
                // KITING and CIRCLE_STRAFE share this step: 0.03 per unit of strength, capped at
                // 15% above the current base. It comes on top of any raise from adaptAgainstRanged
                // in the same call.
                AttributeInstance speedAttr = creeper.m_21051_(Attributes.f_22279_);
                if (speedAttr != null) {
                    double baseSpeed = speedAttr.m_22115_();
                    double maxSpeed = baseSpeed * 1.15;
                    speedAttr.m_22100_(Math.min(maxSpeed, baseSpeed + 0.03 * strength));
                }
                break;

            case AGGRESSIVE:
                int baseFuseTime = 30;
                // Lengthens the fuse by 5 per unit of strength up to 45, so strength 1.0 gives 35
                // and strength 4.0 gives 45 instead of 50. It takes effect only if no earlier
                // response, in this call or an earlier one, already replaced the vanilla goal.
                int extendedFuse = (int) Math.min(45, baseFuseTime + (5 * strength));
                replaceSwellGoal(creeper, extendedFuse, false, strength);
                break;

            default:
                break;
        }
    }

    // Swaps the vanilla swell goal for the adaptive one, keeping its priority
    private void replaceSwellGoal(Creeper creeper, int fuseTime, boolean retreatWhenHit, double strength) {
        Set<WrappedGoal> goals = creeper.f_21345_.f_25345_;
        WrappedGoal toRemove = null;
        int priority = 2;

        // Only a SwellGoal that is not already adaptive is picked. Removal waits until after the
        // loop so the set is not modified while it is being iterated.
        for (WrappedGoal wrapped : goals) {
            Goal goal = wrapped.f_25994_;
            if (goal instanceof SwellGoal && !(goal instanceof AdaptiveCreeperSwellGoal)) {
                toRemove = wrapped;
                priority = wrapped.f_25995_;
                break;
            }
        }

        // The goal is added only when the vanilla one was removed, so the first call's fuse
        // settings win and one installed by an earlier call is the only one. A running goal is
        // stopped first.
        if (toRemove != null) {
            toRemove.m_8041_();
            goals.remove(toRemove);
            creeper.f_21345_.m_25352_(priority, new AdaptiveCreeperSwellGoal(creeper, fuseTime, retreatWhenHit, strength));
        }
    }

    @Override
    public void reset(Mob mob) {
        if (mob instanceof Creeper creeper) {
            AttributeInstance speedAttr = creeper.m_21051_(Attributes.f_22279_);
            if (speedAttr != null) {
                // Only f_22279_ is written, with the fixed value 0.25. Any
                // AdaptiveCreeperSwellGoal installed earlier stays in the goal set.
                speedAttr.m_22100_(0.25);
            }
        }
    }

    @Override
    public boolean canAdapt(Mob mob) {
        return mob instanceof Creeper && mob.m_6084_();
    }
}
