/*
 * Feeds host events through Game and reads the resulting action weights from the player's profile.
 * The events are hits, mob attacks on the player, damage, ticks and player moves. Each recorded
 * action adds 0.1 to its weight, and decay takes weight off on a twenty-tick cycle.
 */
package com.wellerex.adaptivemobs.tracking;

import static com.wellerex.adaptivemobs.tracking.CombatAction.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.wellerex.adaptivemobs.Game;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.Test;

/** What the host's events record in a player's profile. */
class CombatTrackingTest {
    private static void assertWeight(Game game, CombatAction action, double weight) {
        assertEquals(weight, game.profile().getActionWeight(action), 1e-9, action.name());
    }

    @Test
    void meleeHitsAndJumpCritsOnlyWhenFallingFreely() {
        Game game = Game.start();
        Zombie zombie = game.spawn(new Zombie(game.level), 1, 0);
        zombie.setTarget(null);
        game.hit(zombie, 1);
        game.player.jump();
        // One tick after jumping the player is still rising, so the hit records no crit.
        game.tick(1);
        game.hit(zombie, 1);
        assertWeight(game, JUMP_CRIT, 0.0);

        // Six ticks later the hit counts as a crit.
        game.tick(6);
        game.hit(zombie, 1);
        assertWeight(game, JUMP_CRIT, 0.1);
        // Gliding, climbing, being in water and riding each stop the hit from counting as a crit.
        game.player.fallFlying = true;
        game.hit(zombie, 1);
        game.player.fallFlying = false;
        game.player.climbing = true;
        game.hit(zombie, 1);
        game.player.climbing = false;
        game.player.inWater = true;
        game.hit(zombie, 1);
        game.player.inWater = false;
        game.player.riding = true;
        game.hit(zombie, 1);
        assertWeight(game, JUMP_CRIT, 0.1);
        // All seven hits count as melee, whether or not they were crits.
        assertWeight(game, MELEE_ATTACK, 0.7);
    }

    @Test
    void aShieldBlockIsRecordedWhenHurtWhileBlocking() {
        Game game = Game.start();
        Zombie zombie = game.spawn(new Zombie(game.level), 1, 0);
        zombie.doHurtTarget(game.player);
        assertWeight(game, SHIELD_BLOCK, 0.0);
        game.player.raiseShield();
        zombie.doHurtTarget(game.player);
        assertWeight(game, SHIELD_BLOCK, 0.1);
    }

    @Test
    void environmentalKillsOfMonstersAreCreditedToThePlayer() {
        Game game = Game.start();
        // Ten kills are made here and the weight ends at 0.7, so three of the ten earn nothing.
        for (String id : new String[] {"fall", "lava", "drown", "inFire", "onFire", "cactus", "mob", "magic"}) {
            game.spawn(new Zombie(game.level), 3, 0).hurt(new DamageSource(id, null, game.player), 100);
        }
        game.spawn(new Zombie(game.level), 3, 0).hurt(new DamageSource("lava", game.player, null), 100);
        game.spawn(new Ghast(game.level), 3, 0).hurt(new DamageSource("fall", null, game.player), 100);
        assertWeight(game, ENVIRONMENTAL_KILL, 0.7);
    }

    @Test
    void movementIsSampledEveryTenTicksWhileInCombat() {
        Game game = Game.start();
        game.tick(10);
        game.player.moveHorizontally(1, 0);
        game.tick(10);
        // Out of combat, moves are not sampled, so nothing is recorded.
        assertEquals(0, game.profile().getTotalActions());

        Zombie zombie = game.spawn(new Zombie(game.level), 0, -3);
        zombie.setTarget(null);
        // The hit starts combat and is the first of five recorded actions.
        game.hit(zombie, 1);
        game.tick(10);
        // Each step lands just before a ten-tick sample. The last step, 0.05, is too small to
        // count, which leaves four movement actions.
        double[][] steps = {{0.5, 0}, {-0.5, 0}, {0, 0.5}, {0, -0.5}, {0, 0.05}};
        for (double[] step : steps) {
            game.tick(9);
            game.player.moveHorizontally(step[0], step[1]);
            game.tick(1);
        }
        game.tick(2);
        // Moving out and back within one sample window nets no change, so nothing is recorded.
        game.player.moveHorizontally(0.5, 0);
        game.tick(5);
        game.player.moveHorizontally(-0.5, 0);
        game.tick(3);
        // Decay runs at ticks 40, 60 and 80, before that tick's sample.
        assertWeight(game, STRAFE_RIGHT, 0.09);
        assertWeight(game, STRAFE_LEFT, 0.09);
        // Decay takes 0.005 per run. The two earliest moves saw two runs and end at 0.09 rather
        // than 0.09025, while the two later moves saw one run each.
        assertWeight(game, RUSH_FORWARD, 0.095);
        assertWeight(game, BACK_PEDAL, 0.095);
        assertEquals(5, game.profile().getTotalActions());
    }

    @Test
    void decayRunsEveryTwentyTicks() {
        Game game = Game.start();
        game.profile().recordAction(MELEE_ATTACK);
        // Nineteen ticks pass without decay, and the twentieth takes 0.005 off.
        game.tick(19);
        assertWeight(game, MELEE_ATTACK, 0.1);
        game.tick(1);
        assertWeight(game, MELEE_ATTACK, 0.095);
        // One decay run moves the melee ratio off 1, even with only melee recorded.
        assertEquals(1 - 0.0005, game.profile().getMeleeRatio(), 1e-12);
    }
}
