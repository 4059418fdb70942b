// Stand-in for Minecraft's MeleeAttackGoal (host, not served): walks to the target until in reach and hits it
// when in reach and the 20-tick attack cooldown is over.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class MeleeAttackGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speedModifier;
    private int ticksUntilNextAttack;

    public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
        this.speedModifier = speedModifier;
    }

    @Override
    public boolean m_8036_() { return mob.m_5448_() != null && mob.m_5448_().m_6084_(); }

    /** Its own test, not m_8036_'s: a subclass that narrows the start does not narrow going on. */
    @Override
    public boolean m_8045_() { return mob.m_5448_() != null && mob.m_5448_().m_6084_(); }

    @Override
    public void m_8056_() { ticksUntilNextAttack = 0; }

    @Override
    public void m_8037_() {
        LivingEntity target = mob.m_5448_();
        if (target == null) return;
        mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
        double distanceSq = mob.m_20280_(target);
        if (distanceSq > m_6639_(target)) {
            mob.m_21566_().m_6849_(target.m_20185_(), target.m_20186_(), target.m_20189_(), speedModifier);
        }
        ticksUntilNextAttack = Math.max(ticksUntilNextAttack - 1, 0);
        m_6739_(target, distanceSq);
    }

    protected void m_6739_(LivingEntity target, double squaredDistance) {
        if (squaredDistance <= m_6639_(target) && ticksUntilNextAttack <= 0) {
            ticksUntilNextAttack = 20;
            mob.doHurtTarget(target);
        }
    }

    protected double m_6639_(LivingEntity target) {
        return 4 * mob.getBbWidth() * mob.getBbWidth() + target.getBbWidth();
    }
}
