/*
 * Raises a witch's movement speed according to the player's combat profile, and can later set it
 * back to a fixed value. adapt reads the configured strength once and passes it to the melee,
 * ranged and movement-pattern steps in that order. Each step reads the current speed and writes a
 * higher one, so steps that apply together compound. Repeated adapt calls keep raising the speed
 * until reset writes 0.25.
 */
package com.wellerex.adaptivemobs.adaptation;

import com.wellerex.adaptivemobs.AdaptiveMobs;
import com.wellerex.adaptivemobs.tracking.PlayerCombatProfile;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Witch;

/**
 * Adapter for Witch mobs.
 */
public class WitchAdapter implements MobAdapter {

    @Override
    public void adapt(Mob mob, ServerPlayer player, PlayerCombatProfile profile) {
        if (!(mob instanceof Witch witch)) return;

        double strength = AdaptiveMobs.getConfig().getAdaptationStrength();

        // Melee adaptations (moving faster)
        if (profile.prefersMelee()) {
            adaptAgainstMelee(witch, strength);
        }

        // Ranged adaptations (less strong adaptations)
        if (profile.prefersRanged()) {
            adaptAgainstRanged(witch, strength);
        }

        // Movement adaptations
        adaptToMovementPattern(witch, profile, strength);
    }

    private void adaptAgainstMelee(Witch witch, double strength) {
        // Increase movement speed
        AttributeInstance speedAttr = witch.m_21051_(Attributes.f_22279_);
        if (speedAttr != null) {
            double baseSpeed = speedAttr.m_22115_();
            double maxSpeed = baseSpeed * 1.25;
            // The raise is the smaller of +0.04 × strength and +25%. With a speed of 0.25 and
            // strength 1 that is min(0.3125, 0.29) = 0.29, while strength 5 hits the 0.3125 cap.
            speedAttr.m_22100_(Math.min(maxSpeed, baseSpeed + (0.04 * strength)));
        }
    }

    private void adaptAgainstRanged(Witch witch, double strength) {
        // Slight speed increase
        AttributeInstance speedAttr = witch.m_21051_(Attributes.f_22279_);
        if (speedAttr != null) {
            double baseSpeed = speedAttr.m_22115_();
            // After the melee step at strength 1, 0.29 becomes min(0.3335, 0.31) = 0.31.
            speedAttr.m_22100_(Math.min(baseSpeed * 1.15, baseSpeed + (0.02 * strength)));
        }
    }

    private void adaptToMovementPattern(Witch witch, PlayerCombatProfile profile, double strength) {
        // Only AGGRESSIVE changes anything; every other pattern leaves the speed as it is.
        switch (profile.getDominantMovementPattern()) {
            case AGGRESSIVE -> {
                // Increase movement speed
                AttributeInstance speedAttr = witch.m_21051_(Attributes.f_22279_);
                if (speedAttr != null) {
                    double baseSpeed = speedAttr.m_22115_();
                    // Capped at 20% above the value read. Continuing the example, 0.31 becomes
                    // min(0.372, 0.34) = 0.34.
                    speedAttr.m_22100_(Math.min(baseSpeed * 1.2, baseSpeed + (0.03 * strength)));
                }
            }
        }
    }

    @Override
    public void reset(Mob mob) {
        if (!(mob instanceof Witch witch)) return;

        // Reset movement speed
        AttributeInstance speedAttr = witch.m_21051_(Attributes.f_22279_);
        // Writes a fixed value instead of undoing each raise, so the speed ends at 0.25 however
        // many adapt calls came before.
        if (speedAttr != null) {
            // For Witch, the default is 0.25
            speedAttr.m_22100_(0.25);
        }
    }

    @Override
    public boolean canAdapt(Mob mob) {
        return mob instanceof Witch && mob.m_6084_();
    }
}
