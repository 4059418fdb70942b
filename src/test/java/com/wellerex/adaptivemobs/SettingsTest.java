/*
 * Checks that values in adaptive-mobs.json change behaviour: packRange decides whether another
 * zombie counts when one adapts, and switching off time and moon scaling makes both multipliers
 * 1.0 even at night.
 */
package com.wellerex.adaptivemobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.wellerex.adaptivemobs.scaling.DifficultyScaling;
import com.wellerex.adaptivemobs.tracking.CombatAction;

import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.Test;

class SettingsTest {
    @Test
    void aSmallPackRangeKeepsFartherMonstersOutOfThePack() {
        // A cooldown of 0 lets the second tryAdapt on the same zombie run.
        Game game = Game.start("{\"packRange\": 4.0, \"adaptationCooldownTicks\": 0}");
        game.newProfile(CombatAction.MELEE_ATTACK, 10);
        Zombie near = game.spawn(new Zombie(game.level), 2, 0);
        Zombie far = game.spawn(new Zombie(game.level), 8, 0);

        AdaptiveMobs.getAdaptationManager().tryAdapt(near, game.player);
        // The other zombie is 6 blocks away, beyond the range of 4, so the modifier stays 0.0;
        // once it is moved beside the near one, the modifier becomes 1.0.
        assertEquals(0.0, near.m_21566_().getSpeedModifier());

        far.setPos(3, far.m_20186_(), 0.5);
        AdaptiveMobs.getAdaptationManager().tryAdapt(near, game.player);
        assertEquals(1.0, near.m_21566_().getSpeedModifier());
    }

    @Test
    void timeAndMoonScalingSwitchedOffGiveOneAtNight() {
        Game game = Game.start("{\"timeScalingEnabled\": false, \"moonPhaseScalingEnabled\": false}");
        // Day time 18000 is the night case in the test name; with both switches off, neither
        // multiplier reacts to it.
        game.level.dayTime = 18000;
        assertEquals(1.0, DifficultyScaling.getTimeOfDayMultiplier(game.player));
        assertEquals(1.0, DifficultyScaling.getMoonPhaseMultiplier(game.player));
    }
}
