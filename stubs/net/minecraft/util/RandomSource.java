// Stand-in for Minecraft's RandomSource (host, not served): a seeded random.
package net.minecraft.util;

import java.util.Random;

/**
 * This is a class here, but in Minecraft it is an interface.
 */
public class RandomSource {
    private final Random random;

    public RandomSource(long seed) { this.random = new Random(seed); }

    public int m_188503_(int bound) { return random.nextInt(bound); }
    public boolean m_188499_() { return random.nextBoolean(); }
    public float m_188501_() { return random.nextFloat(); }
    public long nextLong() { return random.nextLong(); }
    public double nextGaussian() { return random.nextGaussian(); }
}
