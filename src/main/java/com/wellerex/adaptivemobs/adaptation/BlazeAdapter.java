/*
 * Raises a blaze's f_22280_ attribute according to the player's combat profile, and reset puts it
 * back. adapt applies each matching raise in turn: melee, ranged, shield, then the AGGRESSIVE
 * movement case. Each raise reads the attribute's current base, so within one call later raises
 * build on earlier ones, while AdaptationManager restores the base before each call.
 */
package com.wellerex.adaptivemobs.adaptation;

import com.wellerex.adaptivemobs.AdaptiveMobs;
import com.wellerex.adaptivemobs.tracking.PlayerCombatProfile;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Blaze;

public class BlazeAdapter implements MobAdapter {

    @Override
    public void adapt(Mob mob, ServerPlayer player, PlayerCombatProfile profile) {
        if (!(mob instanceof Blaze blaze)) return;

        double strength = AdaptiveMobs.getConfig().getAdaptationStrength();

        if (profile.prefersMelee()) {
            adaptAgainstMelee(blaze, strength);
        }

        if (profile.prefersRanged()) {
            adaptAgainstRanged(blaze, strength);
        }

        if (profile.usesShieldFrequently()) {
            adaptAgainstShield(blaze, strength);
        }

        adaptToMovementPattern(blaze, profile, strength);
    }

    private void adaptAgainstMelee(Blaze blaze, double strength) {
        AttributeInstance speedAttr = blaze.m_21051_(Attributes.f_22280_);
        if (speedAttr != null) {
            // The raise is 0.1 times strength, capped at 30% above the current base. With base 0.5
            // and strength 1.0, the cap is 0.65 and the result is 0.6. With base 0.2, the cap of
            // 0.26 is below 0.3 and wins.
            double baseSpeed = speedAttr.m_22115_();
            double maxSpeed = baseSpeed * 1.3;
            speedAttr.m_22100_(Math.min(maxSpeed, baseSpeed + 0.1 * strength));
        }
    }

    private void adaptAgainstRanged(Blaze blaze, double strength) {
        AttributeInstance speedAttr = blaze.m_21051_(Attributes.f_22280_);
        if (speedAttr != null) {
            double baseSpeed = speedAttr.m_22115_();
            // Uses the same rule with a 0.05 step and a 20% cap. Starting from 0.6 after the melee
            // raise, with strength 1.0, this gives min(0.72, 0.65) = 0.65.
            speedAttr.m_22100_(Math.min(baseSpeed * 1.2, baseSpeed + 0.05 * strength));
        }
    }

    private void adaptAgainstShield(Blaze blaze, double strength) {
        AttributeInstance speedAttr = blaze.m_21051_(Attributes.f_22280_);
        if (speedAttr != null) {
            double baseSpeed = speedAttr.m_22115_();
            speedAttr.m_22100_(Math.min(baseSpeed * 1.15, baseSpeed + 0.03 * strength));
        }
    }

    private void adaptToMovementPattern(Blaze blaze, PlayerCombatProfile profile, double strength) {
        // Only AGGRESSIVE changes anything; every other pattern leaves the attribute as it is.
        switch (profile.getDominantMovementPattern()) {
            case AGGRESSIVE:
                AttributeInstance speedAttr = blaze.m_21051_(Attributes.f_22280_);
                if (speedAttr != null) {
                    double baseSpeed = speedAttr.m_22115_();
                    speedAttr.m_22100_(Math.min(baseSpeed * 1.2, baseSpeed + 0.05 * strength));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Writes the value saved before the first adaptation.
     */
    @Override
    public void reset(Mob mob) {
        if (mob instanceof Blaze blaze) {
            AttributeInstance speedAttr = blaze.m_21051_(Attributes.f_22280_);
            if (speedAttr != null) {
                speedAttr.m_22100_(MobAdapter.originalBase(speedAttr));
            }
        }
    }

    @Override
    public boolean canAdapt(Mob mob) {
        // Checks both the type and m_6084_(). AdaptationManager calls adapt only when this returns
        // true.
        return mob instanceof Blaze && mob.m_6084_();
    }
}
