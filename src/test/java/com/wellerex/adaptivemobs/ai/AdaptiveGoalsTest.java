/*
 * Places one adaptive goal alone on a mob and lets the server tick it against the player, checking
 * the movement, gaze, damage and shield effects it produces. The player holds a shield from Game's
 * setup, and the tests raise it to reach each goal's blocking branch.
 */
package com.wellerex.adaptivemobs.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellerex.adaptivemobs.Game;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The adaptive goals, in place of the vanilla ones and ticked by the server. */
class AdaptiveGoalsTest {
    /**
     * The goal set is cleared first so that no goal the mob already had competes with the goal
     * under test at priority 2.
     */
    private static <G extends Goal> G only(Mob mob, G goal) {
        mob.f_21345_.f_25345_.clear();
        mob.f_21345_.m_25352_(2, goal);
        return goal;
    }

    /**
     * Meaningful only after only(), when the set holds exactly one wrapper.
     */
    private static WrappedGoal wrapped(Mob mob) { return mob.f_21345_.f_25345_.iterator().next(); }

    /** Strafes round a blocking player and feints; with the delay over, disables the shield and hits. */
    private static void shieldCounter(Game game, Mob mob, Runnable attackInFeint, double strafeSpeed) {
        // Three ticks against a raised shield are enough for the goal to strafe at strafeSpeed
        // while looking at the player.
        game.player.raiseShield();
        game.tick(3);
        assertEquals(strafeSpeed, mob.m_21566_().getSpeedModifier(), 1e-9);
        assertSame(game.player, mob.m_21563_().getLookAt());
        // An attack made during the feint leaves the player at full health of 20, and m_21254_()
        // still true.
        attackInFeint.run();
        assertEquals(20.0F, game.player.getHealth());
        assertTrue(game.player.m_21254_());

        // After 40 more ticks, m_21254_() is false, the player has been hurt, and raiseShield
        // fails.
        game.tick(40);
        assertFalse(game.player.m_21254_());
        assertTrue(game.player.getHealth() < 20.0F);
        assertFalse(game.player.raiseShield());
    }

    @Test
    void zombieAndVindicatorCounterAShield() {
        Game game = Game.start();
        Zombie zombie = game.spawn(new Zombie(game.level), 2, 0);
        // Both goals take the same arguments; only the strafe speed passed to the check differs,
        // 1.2 for the zombie and 1.5 for the vindicator.
        AdaptiveZombieAttackGoal zombieGoal = only(zombie, new AdaptiveZombieAttackGoal(zombie, 1.0, false, true, 1.0));
        shieldCounter(game, zombie, () -> zombieGoal.m_6739_(game.player, 1.0), 1.2);

        // A second Game.start empties config/ and builds a new server, so the vindicator's run
        // shares nothing with the zombie's.
        Game next = Game.start();
        Vindicator vindicator = next.spawn(new Vindicator(next.level), 2, 0);
        AdaptiveVindicatorAttackGoal goal = only(vindicator, new AdaptiveVindicatorAttackGoal(vindicator, 1.0, false, true, 1.0));
        shieldCounter(next, vindicator, () -> goal.m_6739_(next.player, 1.0), 1.5);
    }

    @Test
    void skeletonBowGoalKeepsItsDistanceAndShootsRoundAShield() {
        Game game = Game.start();
        Skeleton skeleton = game.spawn(new Skeleton(game.level), 4, 0);
        // After one tick the wanted X lies 7 blocks from the player on the skeleton's side, which
        // started at 4, at the goal's speed of 1.2; within 30 ticks a shot has hurt the player.
        only(skeleton, new AdaptiveSkeletonBowGoal<>(skeleton, 1.2, 20, 15.0F, true, 1.0));
        game.tick(1);
        assertEquals(game.player.m_20185_() + 7, skeleton.m_21566_().getWantedX(), 1e-9);
        assertEquals(1.2, skeleton.m_21566_().getSpeedModifier(), 1e-9);
        game.tick(30);
        assertTrue(game.player.getHealth() < 20.0F);

        while (!skeleton.m_6117_()) game.tick(1);
        // Once m_6117_() holds, raising the shield makes the next tick raise the modifier to 1.44,
        // which is 1.2 × 1.2, and play f_12382_.
        game.player.raiseShield();
        game.tick(1);
        assertEquals(1.44, skeleton.m_21566_().getSpeedModifier(), 1e-9);
        assertTrue(game.level.effects.stream().anyMatch(line -> line.startsWith("sound f_12382_")));
    }

    @Test
    void skeletonMeleeGoalStartsUnderFourBlocksAndGivesUpPastSix() {
        Game game = Game.start();
        Skeleton skeleton = game.spawn(new Skeleton(game.level), 5, 0);
        // At five blocks the goal stays idle, and moved to three it starts.
        only(skeleton, new AdaptiveSkeletonMeleeGoal(skeleton, 1.2, false, 1.0));
        game.tick(1);
        assertFalse(wrapped(skeleton).isRunning());
        skeleton.setPos(game.player.m_20185_() + 3, game.player.m_20186_(), game.player.m_20189_());
        game.tick(1);
        assertTrue(wrapped(skeleton).isRunning());
        // Each pass asserts before its tick, so the goal keeps running through 40 ticks at seven
        // blocks, beyond six, and stops on the 41st.
        for (int i = 0; i < 41; i++) {
            assertTrue(wrapped(skeleton).isRunning());
            skeleton.setPos(game.player.m_20185_() + 7, game.player.m_20186_(), game.player.m_20189_());
            game.tick(1);
        }
        assertFalse(wrapped(skeleton).isRunning());
    }

    @Test
    void creeperUsesItsFuseRetreatsWhenHitAndCirclesAShield() {
        Game game = Game.start();
        Creeper creeper = game.spawn(new Creeper(game.level), 2, 0);
        // With a fuse of 20, after 19 ticks f_32271_ reads 20 and m_6084_() is still true; the
        // 20th tick makes it false and hurts the player.
        only(creeper, new AdaptiveCreeperSwellGoal(creeper, 20, false, 1.0));
        game.tick(19);
        assertEquals(20, creeper.f_32271_);
        assertTrue(creeper.m_6084_());
        game.tick(1);
        assertFalse(creeper.m_6084_());
        assertTrue(game.player.getHealth() < 20.0F);

        Creeper hit = game.spawn(new Creeper(game.level), 2, 0);
        // With the third argument true, a hit after five ticks sets the swell direction to -1 and
        // sends the creeper at 1.3 toward a point 4 blocks along +x from where it was hit.
        only(hit, new AdaptiveCreeperSwellGoal(hit, 30, true, 1.0));
        game.tick(5);
        game.player.attack(hit);
        double x = hit.m_20185_();
        game.tick(1);
        assertEquals(-1, hit.getSwellDir());
        assertEquals(x + 4, hit.m_21566_().getWantedX(), 1e-9);
        assertEquals(1.3, hit.m_21566_().getSpeedModifier(), 1e-9);
        hit.discard();

        // At 1.5 blocks against a raised shield, the goal moves at 1.1 toward a point at the same
        // x offset but 2 blocks to the side along z, and keeps swelling with direction 1.
        Creeper circling = game.spawn(new Creeper(game.level), 1.5, 0);
        only(circling, new AdaptiveCreeperSwellGoal(circling, 30, false, 1.0));
        game.player.raiseShield();
        game.tick(1);
        assertEquals(1.1, circling.m_21566_().getSpeedModifier(), 1e-9);
        assertEquals(1.5, circling.m_21566_().getWantedX() - game.player.m_20185_(), 1e-9);
        assertEquals(2.0, Math.abs(circling.m_21566_().getWantedZ() - game.player.m_20189_()), 1e-9);
        assertEquals(1, circling.getSwellDir());
    }

    @Test
    void spiderFlanksABlockingPlayerAndStrikesTheShield() {
        Game game = Game.start();
        // Against the shield the spider moves at 1.4 with the player as m_21214_(). Over 200
        // ticks, f_19797_ minus m_21215_() stays under 60, yet the player keeps full health;
        // lowered, the shield lets a hit through within 20 ticks.
        Spider spider = game.spawn(new Spider(game.level), 2, 0);
        only(spider, new AdaptiveSpiderAttackGoal(spider, 1.0, true, true, 1.0));
        game.player.raiseShield();
        game.tick(40);
        assertEquals(1.4, spider.m_21566_().getSpeedModifier(), 1e-9);
        assertSame(game.player, spider.m_21214_());
        game.tick(200);
        assertTrue(spider.f_19797_ - spider.m_21215_() < 60);
        assertEquals(20.0F, game.player.getHealth());
        game.player.lowerShield();
        game.tick(20);
        assertTrue(game.player.getHealth() < 20.0F);
    }

    @Test
    void spiderLeapAimsAheadCoolsDownAndCorrectsInTheAir() {
        Game game = Game.start();
        Spider spider = game.spawn(new Spider(game.level), -3, 0);
        spider.f_21345_.f_25345_.clear();
        AdaptiveSpiderLeapGoal leap = new AdaptiveSpiderLeapGoal(spider, 0.5F, 1.0);
        // The spider sits three blocks along -x from the player, who moves at 0.2 along z. The
        // leap's horizontal velocity is 0.5 along (3, 1) divided by √10, so the aim is shifted one
        // block along z, the way the player moves, with 0.3 upward.
        game.player.m_20334_(0, 0, 0.2);
        leap.m_8056_();
        assertEquals(0.5 * 3 / Math.sqrt(10), spider.m_20184_().f_82479_, 1e-9);
        assertEquals(0.3, spider.m_20184_().f_82480_, 1e-6);
        assertEquals(0.5 / Math.sqrt(10), spider.m_20184_().f_82481_, 1e-9);

        // Thirty calls to m_8036_() in a row stay false right after the leap, which is its
        // cooldown.
        for (int i = 0; i < 30; i++) assertFalse(leap.m_8036_());
        game.tick(1);
        assertFalse(spider.m_20096_());
        Vec3 before = spider.m_20184_();
        double dx = game.player.m_20185_() - spider.m_20185_();
        double dz = game.player.m_20189_() - spider.m_20189_();
        // In the air, m_8037_() adds 0.02 along the horizontal unit vector toward the player to
        // the current velocity.
        leap.m_8037_();
        assertEquals(before.f_82479_ + dx / Math.hypot(dx, dz) * 0.02, spider.m_20184_().f_82479_, 1e-9);
        assertEquals(before.f_82481_ + dz / Math.hypot(dx, dz) * 0.02, spider.m_20184_().f_82481_, 1e-9);
    }
}
