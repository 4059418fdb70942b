/*
 * Runs each monster family's adapter through tryAdapt, using a profile chosen to reach one branch,
 * then checks the goals and speed attributes that branch sets. Each check builds a new profile,
 * spawns a fresh mob two blocks from the player or at the given distance, adapts it once, asserts
 * and then discards the mob. Goals are found by exact class, and a priority of -1 means the goal
 * is absent.
 */
package com.wellerex.adaptivemobs.adaptation;

import static com.wellerex.adaptivemobs.Game.goal;
import static com.wellerex.adaptivemobs.tracking.CombatAction.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.wellerex.adaptivemobs.AdaptiveMobs;
import com.wellerex.adaptivemobs.Game;
import com.wellerex.adaptivemobs.ai.AdaptiveCreeperSwellGoal;
import com.wellerex.adaptivemobs.ai.AdaptiveSkeletonBowGoal;
import com.wellerex.adaptivemobs.ai.AdaptiveSkeletonMeleeGoal;
import com.wellerex.adaptivemobs.ai.AdaptiveSpiderAttackGoal;
import com.wellerex.adaptivemobs.ai.AdaptiveSpiderLeapGoal;
import com.wellerex.adaptivemobs.ai.AdaptiveVindicatorAttackGoal;
import com.wellerex.adaptivemobs.ai.AdaptiveZombieAttackGoal;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.LeapAtTargetGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RangedBowAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.monster.*;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/** Each family's adapter, reached through tryAdapt, makes the changes its branches name. */
class AdaptersTest {
    /**
     * Each profile totals ten actions, the least tryAdapt accepts; KITING is back-pedalling alone,
     * and CIRCLE is equal left and right strafes, the mix that gives CIRCLE_STRAFE in
     * ProfilesTest.
     */
    private static final Object[] MELEE_SHIELD = {MELEE_ATTACK, 6, SHIELD_BLOCK, 4};
    private static final Object[] RANGED = {RANGED_ATTACK, 10};
    private static final Object[] MELEE_JUMP = {MELEE_ATTACK, 7, JUMP_CRIT, 3};
    private static final Object[] MELEE_ENV = {MELEE_ATTACK, 8, ENVIRONMENTAL_KILL, 2};
    private static final Object[] AGGRESSIVE = {RUSH_FORWARD, 10};
    private static final Object[] KITING = {BACK_PEDAL, 10};
    private static final Object[] CIRCLE = {STRAFE_LEFT, 5, STRAFE_RIGHT, 5};

    /**
     * Set at the start of each test and read by checkAt and by the creeper assertions, which tick
     * its server.
     */
    private Game game;

    private void check(Function<Level, Mob> make, Object[] profile, Consumer<Mob> expected) {
        checkAt(2, make, profile, expected);
    }

    private void checkAt(double distance, Function<Level, Mob> make, Object[] profile, Consumer<Mob> expected) {
        game.newProfile(profile);
        Mob mob = game.spawn(make.apply(game.level), distance, 0);
        AdaptiveMobs.getAdaptationManager().tryAdapt(mob, game.player);
        expected.accept(mob);
        // The mob is discarded so that the next check in the same test runs with only its own
        // fresh mob near the player.
        mob.discard();
    }

    /**
     * The failure message names the mob's class, so a failing row in the long table shows which
     * family broke.
     */
    private static Consumer<Mob> speed(double expected) {
        return mob -> assertEquals(expected, Game.speed(mob), 1e-9, mob.getClass().getSimpleName());
    }

    private static Consumer<Mob> flying(double expected) {
        return mob -> assertEquals(expected, Game.flyingSpeed(mob), 1e-9, mob.getClass().getSimpleName());
    }

    private static Consumer<Mob> goalAt(Class<?> type, int priority) {
        return mob -> assertEquals(priority, goal(mob, type), mob.getClass().getSimpleName() + " " + type.getSimpleName());
    }

    @Test
    void adaptingAgainStartsFromTheFirstSpeedsKeepsOneLeapGoalAndResetRestoresThem() {
        // A cooldown of 0 lets the same mob adapt twice in a row.
        game = Game.start("{\"adaptationCooldownTicks\": 0}");
        AdaptationManager manager = AdaptiveMobs.getAdaptationManager();
        game.newProfile(MELEE_SHIELD);
        Blaze blaze = game.spawn(new Blaze(game.level), 2, 0);
        ElderGuardian elder = game.spawn(new ElderGuardian(game.level), 4, 0);
        // Both rounds give the same values, so a second adaptation starts again from the base
        // speeds instead of building on the first result: blaze flying speed 0.6 becomes 0.73, and
        // the elder guardian's 0.3 becomes 0.33.
        for (int i = 0; i < 2; i++) {
            manager.tryAdapt(blaze, game.player);
            manager.tryAdapt(elder, game.player);
            assertEquals(0.73, Game.flyingSpeed(blaze), 1e-9);
            assertEquals(0.33, Game.speed(elder), 1e-9);
        }
        // resetMob restores both bases, 0.6 and 0.3.
        manager.resetMob(blaze);
        manager.resetMob(elder);
        assertEquals(0.6, Game.flyingSpeed(blaze), 1e-9);
        assertEquals(0.3, Game.speed(elder), 1e-9);

        game.newProfile(RANGED);
        Spider spider = game.spawn(new Spider(game.level), 2, 0);
        // Adapting twice leaves exactly one AdaptiveSpiderLeapGoal, so the leap goal is not added
        // a second time.
        manager.tryAdapt(spider, game.player);
        manager.tryAdapt(spider, game.player);
        assertEquals(1, spider.f_21345_.f_25345_.stream().filter(w -> w.f_25994_ instanceof AdaptiveSpiderLeapGoal).count());
    }

    /** A vanilla goal that runs when an adaptive one replaces it is stopped, so it lets go of the mob. */
    @Test
    void aRunningGoalThatIsReplacedIsStopped() {
        game = Game.start();
        game.newProfile(MELEE_SHIELD);
        for (Mob mob : new Mob[] {new Zombie(game.level), new Vindicator(game.level), new Spider(game.level),
                new Skeleton(game.level), new Creeper(game.level)}) {
            String name = mob.getClass().getSimpleName();
            game.spawn(mob, 2, 0);
            // One tick lets the vanilla goals start, so each mob has a running goal for tryAdapt
            // to replace.
            game.tick(1);
            List<WrappedGoal> running = mob.f_21345_.f_25345_.stream().filter(WrappedGoal::isRunning).toList();
            AdaptiveMobs.getAdaptationManager().tryAdapt(mob, game.player);
            // The wrappers collected before adapting that are no longer in the set are the
            // replaced ones, and each of them must report not running.
            List<WrappedGoal> replaced = running.stream().filter(w -> !mob.f_21345_.f_25345_.contains(w)).toList();
            assertFalse(replaced.isEmpty(), name);
            replaced.forEach(w -> assertFalse(w.isRunning(), name));
            mob.discard();
        }
    }

    @Test
    void everyFamilyAdaptsByItsBranches() {
        game = Game.start();
        // Zombie family, with Drowned going the same way: blocked melee swaps in the attack goal
        // at 2 and keeps speed at 0.23, a ranged profile multiplies speed by 1.15, kiting by 1.1,
        // and circle-strafing also swaps in the attack goal.
        check(Zombie::new, MELEE_SHIELD, goalAt(AdaptiveZombieAttackGoal.class, 2).andThen(speed(0.23)));
        check(Drowned::new, RANGED, speed(0.23 * 1.15));
        check(Zombie::new, KITING, speed(0.23 * 1.1));
        check(Zombie::new, CIRCLE, goalAt(AdaptiveZombieAttackGoal.class, 2));

        // Skeleton family: blocked melee and jump crits give the adaptive bow goal at 4, and
        // rushing raises speed to 0.27. Kiting adds the melee goal at 3 only when the mob is
        // spawned two blocks away, since at four blocks it is absent. Ranged play leaves the
        // vanilla bow goal in place with speed 0.25.
        check(Skeleton::new, MELEE_SHIELD, goalAt(AdaptiveSkeletonBowGoal.class, 4).andThen(goalAt(LookAtPlayerGoal.class, 6)));
        check(WitherSkeleton::new, MELEE_JUMP, goalAt(AdaptiveSkeletonBowGoal.class, 4));
        check(Skeleton::new, AGGRESSIVE, speed(0.27));
        check(Skeleton::new, KITING, goalAt(AdaptiveSkeletonMeleeGoal.class, 3));
        checkAt(4, Skeleton::new, KITING, goalAt(AdaptiveSkeletonMeleeGoal.class, -1));
        check(Skeleton::new, CIRCLE, goalAt(LookAtPlayerGoal.class, 6).andThen(goalAt(RangedBowAttackGoal.class, 4)));
        check(Skeleton::new, RANGED, goalAt(RangedBowAttackGoal.class, 4).andThen(speed(0.25)));

        // Creeper: blocked melee and rushing both install the swell goal at 2, and one tick later
        // f_32271_ reads 25 and 35. Ranged play sets speed 0.3 and kiting 0.28, and environmental
        // kills leave exactly one swell goal.
        check(Creeper::new, MELEE_SHIELD, goalAt(AdaptiveCreeperSwellGoal.class, 2).andThen(mob -> {
            game.tick(1);
            assertEquals(25, ((Creeper) mob).f_32271_);
        }));
        check(Creeper::new, RANGED, goalAt(AdaptiveCreeperSwellGoal.class, 2).andThen(speed(0.3)));
        check(Creeper::new, MELEE_ENV, mob -> assertEquals(1, mob.f_21345_.f_25345_.stream()
                .filter(w -> w.f_25994_ instanceof AdaptiveCreeperSwellGoal).count()));
        check(Creeper::new, AGGRESSIVE, goalAt(AdaptiveCreeperSwellGoal.class, 2).andThen(mob -> {
            game.tick(1);
            assertEquals(35, ((Creeper) mob).f_32271_);
        }));
        check(Creeper::new, KITING, speed(0.28));

        // Spider family, cave spiders included: the adaptive leap goal at 3 replaces
        // LeapAtTargetGoal, except under circle-strafing, which keeps the vanilla leap at 3 beside
        // the adaptive attack goal at 4.
        check(Spider::new, MELEE_SHIELD, goalAt(AdaptiveSpiderLeapGoal.class, 3).andThen(goalAt(AdaptiveSpiderAttackGoal.class, 4))
                .andThen(goalAt(LeapAtTargetGoal.class, -1)));
        check(Spider::new, RANGED, goalAt(AdaptiveSpiderLeapGoal.class, 3).andThen(speed(0.35)));
        check(CaveSpider::new, KITING, goalAt(AdaptiveSpiderLeapGoal.class, 3).andThen(speed(0.33)));
        check(Spider::new, CIRCLE, goalAt(AdaptiveSpiderAttackGoal.class, 4).andThen(goalAt(LeapAtTargetGoal.class, 3)));
        check(Spider::new, MELEE_JUMP, goalAt(AdaptiveSpiderAttackGoal.class, 4));

        // Enderman: every branch sets a speed between 0.3 and 0.33, and the ranged, jump-crit and
        // kiting branches leave WaterAvoidingRandomStrollGoal at 7.
        check(EnderMan::new, MELEE_ENV, speed(0.33));
        check(EnderMan::new, RANGED, goalAt(WaterAvoidingRandomStrollGoal.class, 7).andThen(speed(0.3)));
        check(EnderMan::new, MELEE_JUMP, goalAt(WaterAvoidingRandomStrollGoal.class, 7).andThen(speed(0.32)));
        check(EnderMan::new, AGGRESSIVE, speed(0.33));
        check(EnderMan::new, CIRCLE, speed(0.32));
        check(EnderMan::new, KITING, goalAt(WaterAvoidingRandomStrollGoal.class, 7));

        // The witch and pillager rows check speed only; the vindicator gains its attack goal at 2
        // for blocked melee and jump crits, and its speed changes for ranged and kiting profiles.
        check(Witch::new, MELEE_SHIELD, speed(0.29));
        check(Witch::new, RANGED, speed(0.27));
        check(Witch::new, AGGRESSIVE, speed(0.28));

        check(Pillager::new, MELEE_SHIELD, speed(0.41));
        check(Pillager::new, RANGED, speed(0.35));
        check(Pillager::new, AGGRESSIVE, speed(0.37));

        check(Vindicator::new, MELEE_SHIELD, goalAt(AdaptiveVindicatorAttackGoal.class, 2));
        check(Vindicator::new, RANGED, speed(0.40));
        check(Vindicator::new, KITING, speed(0.38));
        check(Vindicator::new, MELEE_JUMP, goalAt(AdaptiveVindicatorAttackGoal.class, 2));

        // Blaze, ghast and phantom change the flying speed attribute, read through flying(), while
        // both guardians change the ordinary speed.
        check(Blaze::new, MELEE_SHIELD, flying(0.73));
        check(Blaze::new, RANGED, flying(0.65));
        check(Blaze::new, AGGRESSIVE, flying(0.65));

        check(Ghast::new, MELEE_SHIELD, flying(0.65));
        check(Ghast::new, RANGED, flying(0.75));
        check(Ghast::new, AGGRESSIVE, flying(0.7));

        check(Phantom::new, MELEE_SHIELD, flying(0.88));
        check(Phantom::new, RANGED, flying(0.85));
        check(Phantom::new, KITING, flying(0.82));

        check(Guardian::new, MELEE_SHIELD, speed(0.53));
        check(ElderGuardian::new, RANGED, speed(0.32));
        check(Guardian::new, AGGRESSIVE, speed(0.525));
    }
}
