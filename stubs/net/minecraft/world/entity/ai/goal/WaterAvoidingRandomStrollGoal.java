// Stand-in for Minecraft's WaterAvoidingRandomStrollGoal (host, not served): now and then, walks to a random
// spot within 10 blocks.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

public class WaterAvoidingRandomStrollGoal extends Goal {
    private final PathfinderMob mob;
    private final double speedModifier;

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier, float probability) {
        this.mob = mob;
        this.speedModifier = speedModifier;
    }

    @Override
    public boolean m_8036_() { return mob.m_5448_() == null && mob.m_217043_().m_188503_(120) == 0; }

    @Override
    public boolean m_8045_() { return false; }

    @Override
    public void m_8056_() {
        // Picks any spot within 10 blocks, water or not, and ignores the probability argument.
        mob.m_21566_().m_6849_(mob.m_20185_() + mob.m_217043_().m_188503_(21) - 10, mob.m_20186_(),
                mob.m_20189_() + mob.m_217043_().m_188503_(21) - 10, speedModifier);
    }
}
