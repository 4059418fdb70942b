/*
 * Adapts zombies that target the player through the adaptation manager and reads each member's
 * order from its m_21566_() control: the speed modifier and the wanted position. Under a melee
 * profile, members take roles by distance. Under a shield profile one member distracts and two
 * flank, and under a ranged profile the nearest two rush. A pack of one, a mob of another class
 * and the disabled switch give no order.
 */
package com.wellerex.adaptivemobs.tactics;

import static com.wellerex.adaptivemobs.tracking.CombatAction.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.wellerex.adaptivemobs.AdaptiveMobs;
import com.wellerex.adaptivemobs.Game;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.Test;

/** Packs form when monsters adapt, and each member moves by its role. */
class PackTacticsTest {
    /** Three zombies 2, 4 and 6 blocks out that target the player, each adapted in turn. */
    private static Zombie[] pack(Game game, Object... profile) {
        game.newProfile(profile);
        Zombie[] zombies = new Zombie[3];
        // Spawned at x 2, 4 and 6, so index 0 is the nearest.
        for (int i = 0; i < 3; i++) zombies[i] = game.spawn(new Zombie(game.level), 2 + 2 * i, 0);
        for (Zombie zombie : zombies) AdaptiveMobs.getAdaptationManager().tryAdapt(zombie, game.player);
        return zombies;
    }

    /**
     * Reads the speed modifier last set on the mob's m_21566_() control, and 0.0 is what a mob
     * given no order shows.
     */
    private static double speed(Mob mob) { return mob.m_21566_().getSpeedModifier(); }

    @Test
    void monstersOfOneClassTargetingThePlayerFormAPackWithBalancedRoles() {
        Game game = Game.start();
        Husk husk = game.spawn(new Husk(game.level), 3, 1);
        // The husk is of another class and this zombie has no target, so the pack is only the
        // three below.
        game.spawn(new Zombie(game.level), 3, -1).setTarget(null);
        Zombie[] zombies = pack(game, MELEE_ATTACK, 10);
        // Roles go by distance: the nearest heads for the player's x at speed 1.0, the next at
        // 1.15 and the farthest at 0.95.
        assertEquals(1.0, speed(zombies[0]), 1e-9);
        assertEquals(game.player.m_20185_(), zombies[0].m_21566_().getWantedX());
        assertEquals(1.15, speed(zombies[1]), 1e-9);
        assertEquals(0.95, speed(zombies[2]), 1e-9);

        AdaptiveMobs.getAdaptationManager().tryAdapt(husk, game.player);
        // With no other husk around, it forms no pack.
        assertEquals(0.0, speed(husk));
    }

    @Test
    void aShieldUserIsDistractedAndFlankedFromBothSides() {
        Game game = Game.start();
        Zombie[] zombies = pack(game, MELEE_ATTACK, 6, SHIELD_BLOCK, 4);
        // The nearest distracts, at speed 1.2, toward a point 4 blocks past itself on x, with its
        // eyes on the player.
        assertEquals(1.2, speed(zombies[0]), 1e-9);
        assertEquals(zombies[0].m_20185_() + 4, zombies[0].m_21566_().getWantedX(), 1e-9);
        assertSame(game.player, zombies[0].m_21563_().getLookAt());
        // The other two flank 6 blocks either side of the player on z, and the far one aims 2 less
        // on x.
        assertEquals(game.player.m_20189_() - 6, zombies[1].m_21566_().getWantedZ(), 1e-9);
        assertEquals(game.player.m_20189_() + 6, zombies[2].m_21566_().getWantedZ(), 1e-9);
        assertEquals(game.player.m_20185_() - 2, zombies[2].m_21566_().getWantedX(), 1e-9);
    }

    @Test
    void aRangedPlayerIsRushedByTheTwoNearest() {
        Game game = Game.start("{\"adaptationCooldownTicks\": 0}");
        Zombie[] zombies = pack(game, RANGED_ATTACK, 10);
        assertEquals(1.3, speed(zombies[1]), 1e-9);
        // The nearest zombie's speed becomes 0.23 scaled by 1.15 plus 0.03. Adapting it again
        // leaves it there, so the bonus does not stack.
        assertEquals(0.23 * 1.15 + 0.03, Game.speed(zombies[0]), 1e-9);
        AdaptiveMobs.getAdaptationManager().tryAdapt(zombies[0], game.player);
        assertEquals(0.23 * 1.15 + 0.03, Game.speed(zombies[0]), 1e-9);
        assertEquals(0.95, speed(zombies[2]), 1e-9);
        // The farthest keeps the 1.15 scale but not the +0.03.
        assertEquals(0.23 * 1.15, Game.speed(zombies[2]), 1e-9);
    }

    @Test
    void aPackLeftWithOneMemberPausesItsTactics() {
        Game game = Game.start("{\"adaptationCooldownTicks\": 0}");
        game.newProfile(MELEE_ATTACK, 10);
        Zombie first = game.spawn(new Zombie(game.level), 2, 0);
        Zombie second = game.spawn(new Zombie(game.level), 4, 0);
        AdaptiveMobs.getAdaptationManager().tryAdapt(first, game.player);
        assertEquals(1.0, speed(first), 1e-9);

        // Removing the second zombie by its m_20148_ leaves a pack of one.
        AdaptiveMobs.getAdaptationManager().getPackTacticsManager().removeMob(second.m_20148_());
        // The move order is zeroed first so that a 0.0 reading shows no new order came.
        first.m_21566_().m_6849_(0, 0, 0, 0);
        AdaptiveMobs.getAdaptationManager().tryAdapt(first, game.player);
        assertEquals(0.0, speed(first));
    }

    @Test
    void switchedOffNoPackMoves() {
        Game game = Game.start("{\"packTacticsEnabled\": false}");
        for (Zombie zombie : pack(game, MELEE_ATTACK, 10)) assertEquals(0.0, speed(zombie));
    }
}
