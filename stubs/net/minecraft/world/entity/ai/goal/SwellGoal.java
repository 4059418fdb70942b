// Stand-in for Minecraft's SwellGoal (host, not served): swells the creeper while its target is within 7 blocks.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Creeper;

public class SwellGoal extends Goal {
    private final Creeper creeper;
    private LivingEntity target;

    public SwellGoal(Creeper creeper) { this.creeper = creeper; }

    @Override
    public boolean m_8036_() {
        LivingEntity t = creeper.m_5448_();
        return creeper.getSwellDir() > 0 || t != null && creeper.m_20280_(t) < 9.0;
    }

    @Override
    public void m_8056_() { target = creeper.m_5448_(); }

    @Override
    public void m_8041_() { target = null; }

    @Override
    public void m_8037_() {
        creeper.m_32283_(target == null || creeper.m_20280_(target) > 49.0 ? -1 : 1);
    }
}
