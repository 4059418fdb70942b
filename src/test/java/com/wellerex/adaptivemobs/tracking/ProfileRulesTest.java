/*
 * Builds PlayerCombatProfile objects straight from action/count pairs with Game.record, then
 * checks the ratios, weights, movement patterns and preference flags they report. Ratios are taken
 * over a window of recent actions whose size comes from profileHistorySize. The total counts every
 * action recorded.
 */
package com.wellerex.adaptivemobs.tracking;

import static com.wellerex.adaptivemobs.tracking.CombatAction.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellerex.adaptivemobs.Game;
import com.wellerex.adaptivemobs.tracking.PlayerCombatProfile.MovementPattern;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class ProfileRulesTest {
    private static PlayerCombatProfile profile(Object... actionsAndCounts) {
        return Game.record(new PlayerCombatProfile(UUID.randomUUID()), actionsAndCounts);
    }

    @Test
    void theHistoryWindowEvictsTheOldestAction() {
        Game.start("{\"profileHistorySize\": 5}");
        // With a window of 5 the first melee drops out, so 4 melee and 1 ranged give 0.8 and 0.2,
        // while the total stays 6.
        PlayerCombatProfile profile = profile(MELEE_ATTACK, 5, RANGED_ATTACK, 1);
        assertEquals(0.8, profile.getMeleeRatio());
        assertEquals(0.2, profile.getRangedRatio());
        // The evicted action leaves the melee weight at 0.45 rather than 0.5.
        assertEquals(0.45, profile.getActionWeight(MELEE_ATTACK), 1e-9);
        assertEquals(6, profile.getTotalActions());
        // The window keeps 2 melee and 3 shield, so shield is 3 of 5.
        assertEquals(0.6, profile(MELEE_ATTACK, 4, SHIELD_BLOCK, 3).getShieldUsageRatio());
    }

    @Test
    void attackRatiosShareAttacksWhileTechniqueRatiosShareTheWindow() {
        Game.start();
        // Ten actions in all: melee and ranged are shares of the 4 attacks, while shield, crits
        // and kills are shares of all 10.
        PlayerCombatProfile profile = profile(MELEE_ATTACK, 3, RANGED_ATTACK, 1, SHIELD_BLOCK, 2, JUMP_CRIT, 1,
                ENVIRONMENTAL_KILL, 1, STRAFE_LEFT, 2);
        assertEquals(0.75, profile.getMeleeRatio());
        assertEquals(0.25, profile.getRangedRatio());
        assertEquals(0.2, profile.getShieldUsageRatio());
        assertEquals(0.1, profile.getJumpCritRatio());
        assertEquals(0.1, profile.getEnvironmentalKillRatio());

        PlayerCombatProfile noAttacks = profile(MELEE_ATTACK, 1);
        // A shield block is not an attack, so melee stays at 1.0.
        noAttacks.recordAction(SHIELD_BLOCK);
        assertEquals(1.0, noAttacks.getMeleeRatio());
    }

    @Test
    void movementPatternThresholdsAreStrict() {
        Game.start();
        // Strafes make up 8 of 10 movement actions here but 7 of 10 in the next case, which stays
        // NEUTRAL.
        assertEquals(MovementPattern.CIRCLE_STRAFE, profile(STRAFE_LEFT, 4, STRAFE_RIGHT, 4, RUSH_FORWARD, 2).getDominantMovementPattern());
        assertEquals(MovementPattern.NEUTRAL, profile(STRAFE_LEFT, 4, STRAFE_RIGHT, 3, BACK_PEDAL, 1, RUSH_FORWARD, 2).getDominantMovementPattern());
        // Back-pedals at 3 of 5 mean kiting and 2 of 5 do not, and rushing follows the same split.
        assertEquals(MovementPattern.KITING, profile(BACK_PEDAL, 3, STRAFE_LEFT, 2).getDominantMovementPattern());
        assertEquals(MovementPattern.NEUTRAL, profile(BACK_PEDAL, 2, STRAFE_LEFT, 3).getDominantMovementPattern());
        assertEquals(MovementPattern.AGGRESSIVE, profile(RUSH_FORWARD, 3, STRAFE_RIGHT, 2).getDominantMovementPattern());
        assertEquals(MovementPattern.NEUTRAL, profile(RUSH_FORWARD, 2, STRAFE_RIGHT, 3).getDominantMovementPattern());
        // Only movement actions count toward the pattern, so one back-pedal beside a melee attack
        // is still KITING.
        PlayerCombatProfile kiting = profile(BACK_PEDAL, 1);
        kiting.recordAction(MELEE_ATTACK);
        assertEquals(MovementPattern.KITING, kiting.getDominantMovementPattern());
    }

    @Test
    void preferenceThresholdsAreInclusiveAndEnoughDataCountsEveryAction() {
        Game.start();
        // Ranged is 3 of 5 attacks, or 0.6, which passes. Melee at 0.4 does not, and neither does
        // shield at 2 of 7.
        PlayerCombatProfile profile = profile(RANGED_ATTACK, 3, MELEE_ATTACK, 2, SHIELD_BLOCK, 2);
        assertTrue(profile.prefersRanged());
        assertFalse(profile.prefersMelee());
        assertFalse(profile.usesShieldFrequently());
        profile.recordAction(SHIELD_BLOCK);
        profile.recordAction(SHIELD_BLOCK);
        // Two more blocks make shield 4 of 9, about 0.44, which passes.
        assertTrue(profile.usesShieldFrequently());
        // Nine actions are not enough, and a tenth action that is only movement tips it over.
        assertFalse(profile.hasEnoughData());
        profile.recordAction(STRAFE_LEFT);
        assertTrue(profile.hasEnoughData());
        // 3 of 10 crits meets the 30% threshold that stats shows, and 2 of 10 environmental kills
        // also passes.
        assertTrue(profile(JUMP_CRIT, 3, MELEE_ATTACK, 7).usesJumpCritsFrequently());
        assertTrue(profile(ENVIRONMENTAL_KILL, 2, MELEE_ATTACK, 8).usesEnvironmentalKills());
    }
}
