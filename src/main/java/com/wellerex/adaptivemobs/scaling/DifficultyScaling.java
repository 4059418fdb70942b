/*
 * Turns a player's surroundings into difficulty factors for a mob. calculateLocationMultiplier
 * multiplies the depth, dimension, biome-temperature and spawn-distance factors and caps the
 * product. Time of day and moon phase are separate public factors, each with its own config
 * switch, and getScalingInfo gathers every factor for display.
 */
package com.wellerex.adaptivemobs.scaling;

import com.wellerex.adaptivemobs.AdaptiveMobs;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

public class DifficultyScaling {

    /**
     * Returns 1.0 when location scaling is off. Otherwise factors of 1.3, 1.35, 1.1 and 1.25
     * multiply to about 2.41, which is lowered to the configured cap if the cap is smaller.
     */
    public static double calculateLocationMultiplier(Mob mob, ServerPlayer player) {
        if (!AdaptiveMobs.getConfig().isLocationScalingEnabled()) {
            return 1.0;
        }

        double multiplier = 1.0;

        // Depth scaling (deeper = harder)
        multiplier *= getDepthMultiplier(player);

        // Dimension scaling
        multiplier *= getDimensionMultiplier(player);

        // Biome difficulty
        multiplier *= getBiomeMultiplier(player);

        // Distance from spawn scaling
        multiplier *= getDistanceFromSpawnMultiplier(player);

        // Cap the multiplier
        return Math.min(multiplier, AdaptiveMobs.getConfig().getMaxScalingMultiplier());
    }

    /**
     * Below zero the factor grows by 0.3 for every 64 units of depth: y = -32 gives 1.0 + 0.5 ×
     * 0.3 = 1.15, and y = -128 gives 1.6. From 0 up to under 40 the factor is 1.15, from 40 up to
     * under 60 it is 1.05, and 60 or more gives 1.0.
     */
    private static double getDepthMultiplier(ServerPlayer player) {
        double y = player.m_20186_();

        if (y < 0) {
            // Below Y=0 gets progressively harder
            double depthFactor = Math.abs(y) / 64.0;
            return 1.0 + (depthFactor * 0.3);
        }

        if (y < 40) {
            // Low altitude bonus
            return 1.15;
        }

        if (y < 60) {
            return 1.05;
        }

        return 1.0;
    }

    /**
     * Compares the level's key by reference against two Level constants; any other dimension
     * yields 1.0.
     */
    private static double getDimensionMultiplier(ServerPlayer player) {
        ResourceKey<Level> dimension = player.m_9236_().m_46472_();

        if (dimension == Level.f_46429_) {
            return 1.2;
        } else if (dimension == Level.f_46430_) {
            return 1.35;
        }

        return 1.0;
    }

    /**
     * Reads the temperature of the biome at the player's position; values from 0.0 to 1.5
     * inclusive give 1.0.
     */
    private static double getBiomeMultiplier(ServerPlayer player) {
        Biome biome = player.m_9236_().m_204166_(player.m_20183_()).m_203334_();

        // Harsh biomes increase difficulty
        float temperature = biome.m_47554_();

        if (temperature < 0.0f) {
            // Cold biomes
            return 1.1;
        } else if (temperature > 1.5f) {
            // Hot biomes
            return 1.1;
        }

        return 1.0;
    }

    /**
     * Distance is measured in the horizontal plane only, from the player to the level's spawn
     * position. The thresholds are strict, so exactly 1000 gives 1.0 and 1500 gives 1.04.
     */
    private static double getDistanceFromSpawnMultiplier(ServerPlayer player) {
        double spawnX = player.m_9236_().m_220360_().m_123341_();
        double spawnZ = player.m_9236_().m_220360_().m_123343_();

        double distance = Math.sqrt(
                Math.pow(player.m_20185_() - spawnX, 2) +
                        Math.pow(player.m_20189_() - spawnZ, 2)
        );

        // Farther from spawn adds difficulty in tiers
        if (distance > 10000) {
            return 1.25;
        } else if (distance > 5000) {
            return 1.15;
        } else if (distance > 2000) {
            return 1.08;
        } else if (distance > 1000) {
            return 1.04;
        }

        return 1.0;
    }

    public static double getTimeOfDayMultiplier(ServerPlayer player) {
        if (!AdaptiveMobs.getConfig().isTimeScalingEnabled()) {
            return 1.0;
        }

        // The modulo keeps the time in one 24000 cycle, so 37000 maps to 13000 and counts as
        // night; both ends of the range are included.
        long time = player.m_9236_().m_46468_() % 24000;

        // Night time (13000-23000)
        if (time >= 13000 && time <= 23000) {
            return 1.1;
        }

        return 1.0;
    }

    public static double getMoonPhaseMultiplier(ServerPlayer player) {
        if (!AdaptiveMobs.getConfig().isMoonPhaseScalingEnabled()) {
            return 1.0;
        }

        int moonPhase = player.m_9236_().m_46941_();

        // Full moon (phase 0) makes mobs stronger
        if (moonPhase == 0) {
            return 1.15;
        }

        return 1.0;
    }

    /**
     * The component fields come straight from the factor methods, so they ignore the location
     * switch. totalMultiplier comes from calculateLocationMultiplier, so it covers only the four
     * capped location factors, not time or moon.
     */
    public static ScalingInfo getScalingInfo(Mob mob, ServerPlayer player) {
        ScalingInfo info = new ScalingInfo();
        info.depthMultiplier = getDepthMultiplier(player);
        info.dimensionMultiplier = getDimensionMultiplier(player);
        info.biomeMultiplier = getBiomeMultiplier(player);
        info.distanceMultiplier = getDistanceFromSpawnMultiplier(player);
        info.timeMultiplier = getTimeOfDayMultiplier(player);
        info.moonMultiplier = getMoonPhaseMultiplier(player);
        info.totalMultiplier = calculateLocationMultiplier(mob, player);
        return info;
    }

    /**
     * Holds one snapshot of the factors; toString prints each with two decimals, e.g. "Depth:
     * 1.15x".
     */
    public static class ScalingInfo {
        public double depthMultiplier;
        public double dimensionMultiplier;
        public double biomeMultiplier;
        public double distanceMultiplier;
        public double timeMultiplier;
        public double moonMultiplier;
        public double totalMultiplier;

        @Override
        public String toString() {
            return String.format("Depth: %.2fx, Dimension: %.2fx, Biome: %.2fx, Distance: %.2fx, Time: %.2fx, Moon: %.2fx = Total: %.2fx",
                    depthMultiplier, dimensionMultiplier, biomeMultiplier, distanceMultiplier,
                    timeMultiplier, moonMultiplier, totalMultiplier);
        }
    }
}
