/*
 * Calls AdaptationManager.tryAdapt directly and checks when it declines: with the mod switched
 * off, with the mob's type switched off in config, or with fewer than ten recorded actions. It
 * also checks that state flags stay set once set, and that the cooldown blocks further adaptation
 * until it has passed or resetMob clears the state. Finally it checks that cleanupDeadMobs keeps
 * only the UUIDs it is given, and that a husk is handled as a zombie.
 */
package com.wellerex.adaptivemobs.adaptation;

import static com.wellerex.adaptivemobs.tracking.CombatAction.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellerex.adaptivemobs.AdaptiveMobs;
import com.wellerex.adaptivemobs.Game;
import com.wellerex.adaptivemobs.tracking.PlayerCombatProfile.MovementPattern;

import java.util.Set;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.Test;

/** AdaptationManager.tryAdapt: the gates, the mob's state, reset and cleanup. */
class AdaptationGateTest {
    private static AdaptationManager manager() { return AdaptiveMobs.getAdaptationManager(); }

    private static void adapt(Game game, Mob mob) { manager().tryAdapt(mob, game.player); }

    @Test
    void theModSwitchTypeSwitchAndTooLittleDataStopAdaptation() {
        Game game = Game.start("{\"zombieAdaptationEnabled\": false}");
        Zombie zombie = game.spawn(new Zombie(game.level), 2, 0);
        Skeleton skeleton = game.spawn(new Skeleton(game.level), -2, 0);
        // Nine actions are one short, so the skeleton gets no state; the tenth, recorded next, is
        // enough, yet the zombie is still refused because zombieAdaptationEnabled is false.
        game.newProfile(MELEE_ATTACK, 9);
        adapt(game, skeleton);
        assertNull(game.state(skeleton));

        game.profile().recordAction(MELEE_ATTACK);
        adapt(game, zombie);
        assertNull(game.state(zombie));
        // With the mod switched off, even the skeleton that now has enough data is refused;
        // switching it back on lets the skeleton adapt.
        AdaptiveMobs.getConfig().setEnabled(false);
        adapt(game, skeleton);
        assertNull(game.state(skeleton));
        AdaptiveMobs.getConfig().setEnabled(true);
        adapt(game, skeleton);
        assertNotNull(game.state(skeleton));
    }

    @Test
    void stateFlagsStayOnAndTheCooldownHoldsUntilResetOrOver() throws Exception {
        // No server ticks run before the one-second sleep, yet the sleep is what lets the second
        // adaptation through, so these 20 ticks of cooldown pass with wall time.
        Game game = Game.start("{\"adaptationCooldownTicks\": 20}");
        Zombie zombie = game.spawn(new Zombie(game.level), 2, 0);
        game.newProfile(MELEE_ATTACK, 6, SHIELD_BLOCK, 4);
        adapt(game, zombie);
        var state = game.state(zombie);
        assertTrue(state.counterMelee && state.counterShield);
        assertFalse(state.counterRanged || state.counterJumpCrit || state.avoidEnvironmental);

        // A profile with no melee or shield actions, tried again inside the cooldown, leaves
        // counterRanged false.
        game.newProfile(RANGED_ATTACK, 8, JUMP_CRIT, 6, ENVIRONMENTAL_KILL, 4, BACK_PEDAL, 2);
        adapt(game, zombie);
        assertFalse(state.counterRanged);
        Thread.sleep(1000);
        adapt(game, zombie);
        // counterMelee is still true although the new profile has no melee, because flags are only
        // ever turned on; state is the object fetched earlier, so it is updated in place.
        assertTrue(state.counterRanged && state.counterJumpCrit && state.avoidEnvironmental && state.counterMelee);
        assertEquals(MovementPattern.KITING, state.counterMovement);
        // The base speed of 0.23 is multiplied by 1.15 for the ranged counter and by 1.1 for the
        // KITING counter, both in a single adaptation.
        assertEquals(0.23 * 1.15 * 1.1, Game.speed(zombie), 1e-9);

        // resetMob removes the state and restores the base speed of 0.23; the next tryAdapt builds
        // a fresh state without counterMelee, because the current profile has no melee.
        manager().resetMob(zombie);
        assertNull(game.state(zombie));
        assertEquals(0.23, Game.speed(zombie));
        adapt(game, zombie);
        assertFalse(game.state(zombie).counterMelee);
    }

    @Test
    void cleanupDropsTheStateOfMobsNoLongerAlive() {
        Game game = Game.start();
        Zombie kept = game.spawn(new Zombie(game.level), 2, 0);
        Zombie gone = game.spawn(new Zombie(game.level), -2, 0);
        game.newProfile(MELEE_ATTACK, 10);
        adapt(game, kept);
        adapt(game, gone);
        // Only kept's UUID is passed as alive, so gone's state is dropped even though the entity
        // is still in the level.
        manager().cleanupDeadMobs(Set.of(kept.m_20148_()));
        assertNotNull(game.state(kept));
        assertNull(game.state(gone));
    }

    @Test
    void aHuskAdaptsAsAZombie() {
        Game game = Game.start();
        Husk husk = game.spawn(new Husk(game.level), 2, 0);
        game.newProfile(RANGED_ATTACK, 10);
        adapt(game, husk);
        // The husk gets the zombie's ranged counter: 0.23 multiplied by 1.15.
        assertEquals(0.23 * 1.15, Game.speed(husk), 1e-9);
    }
}
