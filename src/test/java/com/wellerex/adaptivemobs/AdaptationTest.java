/*
 * Drives adaptation end to end through the host's own events instead of calling the manager:
 * zombie hits on a raised shield and the player's attacks and arrows fill the combat profile. The
 * assertions then read the mob's adaptation state, its goal list, its speed attribute and the
 * level's effect log. Each test begins with Game.start(), which empties config/, so no profile or
 * config carries over from an earlier test.
 */
package com.wellerex.adaptivemobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellerex.adaptivemobs.ai.AdaptiveSkeletonBowGoal;
import com.wellerex.adaptivemobs.ai.AdaptiveZombieAttackGoal;

import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.monster.Stray;
import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.Test;

/** Mobs adapt in play, driven by the host's attack and damage events. */
class AdaptationTest {
    @Test
    void meleeHitsMakeAZombieAdaptOnceTheProfileHasEnoughData() {
        Game game = Game.start();
        Zombie zombie = game.spawn(new Zombie(game.level), 1, 0);
        game.player.raiseShield();
        // The zombie's four hits land on the raised shield, and that is what later sets
        // counterShield on its state.
        for (int i = 0; i < 4; i++) zombie.doHurtTarget(game.player);
        game.player.lowerShield();

        // Four blocks and five hits make nine actions and no state yet; the sixth hit makes ten,
        // the same count at which AdaptationGateTest sees adaptation begin.
        game.hit(zombie, 5);
        assertNull(game.state(zombie));
        game.hit(zombie, 1);

        var state = game.state(zombie);
        assertTrue(state.counterMelee && state.counterShield);
        // The adaptive goal sits at priority 2, and the vanilla MeleeAttackGoal is gone, because
        // goal() matches the exact class and returns -1 when it is absent.
        assertEquals(2, Game.goal(zombie, AdaptiveZombieAttackGoal.class));
        assertEquals(-1, Game.goal(zombie, MeleeAttackGoal.class));
        assertTrue(game.level.effects.contains("particles f_123792_ x3 at 1.5 66.3 0.5"));
        assertTrue(game.level.effects.stream().anyMatch(line -> line.startsWith("sound f_11871_ (HOSTILE)")));
    }

    @Test
    void arrowsRaiseTheRangedRatioAndAZombieAdaptsAgainstRanged() {
        Game game = Game.start();
        Zombie zombie = game.spawn(new Zombie(game.level), 5, 0);
        zombie.setTarget(null);
        for (int i = 0; i < 9; i++) game.shoot(zombie, 0.9F);

        // Nine ranged actions and nothing else give a ranged ratio of 9/9 = 1.0, and the zombie
        // keeps its base speed of 0.23 because arrows alone do not adapt it.
        assertEquals(1.0, game.profile().getRangedRatio(), 0.01);
        assertEquals(0.23, Game.speed(zombie));
        // The hit is the tenth action, so adaptation fires, and with a mostly ranged profile the
        // base 0.23 is multiplied by 1.15.
        game.hit(zombie, 1);
        assertTrue(game.state(zombie).counterRanged);
        assertEquals(0.23 * 1.15, Game.speed(zombie), 1e-9);
    }

    @Test
    void aStrayThatThePlayerHitsAdapts() {
        Game game = Game.start();
        Stray stray = game.spawn(new Stray(game.level), 2, 0);
        // Ten hits reach the threshold; a melee-only profile gives the stray the adaptive bow goal
        // at priority 4 but no ranged counter.
        game.hit(stray, 10);
        assertNotNull(game.state(stray));
        assertEquals(4, Game.goal(stray, AdaptiveSkeletonBowGoal.class));
        assertFalse(game.state(stray).counterRanged);
    }
}
