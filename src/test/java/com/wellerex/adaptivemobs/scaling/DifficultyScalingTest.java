/*
 * Checks the multiplier DifficultyScaling applies from where the player stands: depth, dimension,
 * biome temperature and distance, multiplied together and clipped at maxScalingMultiplier. It also
 * checks the config switch. It checks the time-of-day and moon factors too, which getScalingInfo
 * reports beside the location total.
 */
package com.wellerex.adaptivemobs.scaling;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.wellerex.adaptivemobs.Game;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

import org.junit.jupiter.api.Test;

class DifficultyScalingTest {
    /**
     * Moves the player to the given x and y at z 0, then scores a new, unspawned zombie against
     * it.
     */
    private static double at(Game game, double x, double y) {
        game.player.setPos(x, y, 0);
        return DifficultyScaling.calculateLocationMultiplier(new Zombie(game.level), game.player);
    }

    @Test
    void depthDimensionBiomeAndDistanceMultiplyUpToTheCap() {
        // The cap is raised to 10 so that no product below is clipped.
        Game game = Game.start("{\"maxScalingMultiplier\": 10.0}");
        assertEquals(1.3, at(game, 0, -64), 1e-9);
        assertEquals(1.15, at(game, 0, 0), 1e-9);
        assertEquals(1.05, at(game, 0, 40), 1e-9);
        assertEquals(1.0, at(game, 0, 60), 1e-9);
        assertEquals(1.0, at(game, 1000, 64), 1e-9);
        // Distance counts only past 1000 blocks, rising in steps at 1001, 2001, 5001 and 10001.
        assertEquals(1.04, at(game, 1001, 64), 1e-9);
        assertEquals(1.08, at(game, 2001, 64), 1e-9);
        assertEquals(1.15, at(game, 5001, 64), 1e-9);
        assertEquals(1.25, at(game, 10001, 64), 1e-9);
        game.level.biome = new Biome(-0.5F);
        // Temperatures of -0.5 and 2.0 each give 1.1, but 1.5 gives none.
        assertEquals(1.1, at(game, 0, 64), 1e-9);
        game.level.biome = new Biome(1.5F);
        assertEquals(1.0, at(game, 0, 64), 1e-9);
        game.level.biome = new Biome(2.0F);
        // The factors multiply: 1.1 × 1.3 × 1.25 = 1.7875, well under the raised cap.
        assertEquals(1.1 * 1.3 * 1.25, at(game, 10001, -64), 1e-9);

        // m_7967_ puts the player in a level built on Level.f_46429_, which alone gives 1.2 at the
        // surface.
        new ServerLevel(Level.f_46429_, 1L).m_7967_(game.player);
        assertEquals(1.2, at(game, 0, 64), 1e-9);
        new ServerLevel(Level.f_46430_, 1L).m_7967_(game.player);
        assertEquals(1.35, at(game, 0, 64), 1e-9);
    }

    @Test
    void theCapAndTheSwitch() {
        Game game = Game.start();
        // The default cap is 1.5, so y -128 is clipped to it.
        assertEquals(1.5, at(game, 0, -128));
        game = Game.start("{\"locationScalingEnabled\": false}");
        assertEquals(1.0, at(game, 0, -128));
    }

    @Test
    void nightAndFullMoonRaiseTheInfo() {
        Game game = Game.start();
        Zombie zombie = new Zombie(game.level);
        game.level.dayTime = 13000;
        // At night Time and Moon rise, yet Total stays 1.00x, so those two are not part of the
        // location total.
        assertEquals("Depth: 1.00x, Dimension: 1.00x, Biome: 1.00x, Distance: 1.00x, Time: 1.10x, Moon: 1.15x = Total: 1.00x",
                DifficultyScaling.getScalingInfo(zombie, game.player).toString());
        game.level.dayTime = 24000 + 23001;
        DifficultyScaling.ScalingInfo info = DifficultyScaling.getScalingInfo(zombie, game.player);
        assertEquals(1.0, info.timeMultiplier);
        assertEquals(1.0, info.moonMultiplier);
        game.level.dayTime = 12999;
        // Together with the checks above, night runs from 13000 through 23000 inclusive.
        assertEquals(1.0, DifficultyScaling.getTimeOfDayMultiplier(game.player));
        game.level.dayTime = 23000;
        assertEquals(1.1, DifficultyScaling.getTimeOfDayMultiplier(game.player));
    }
}
