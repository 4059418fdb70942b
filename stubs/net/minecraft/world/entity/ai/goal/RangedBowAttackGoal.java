// Stand-in for Minecraft's RangedBowAttackGoal (host, not served): with a bow in hand, closes in to its range,
// draws for 20 ticks and shoots at the target, then waits the attack interval.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.item.Items;

public class RangedBowAttackGoal<T extends Monster & RangedAttackMob> extends Goal {
    private final T mob;
    private final double speedModifier;
    private final int attackIntervalMin;
    private final float attackRadiusSqr;
    private int attackTime = -1;
    private int drawTicks;

    public RangedBowAttackGoal(T mob, double speedModifier, int attackIntervalMin, float attackRadius) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.attackIntervalMin = attackIntervalMin;
        this.attackRadiusSqr = attackRadius * attackRadius;
    }

    @Override
    public boolean m_8036_() {
        return mob.m_5448_() != null && mob.m_5448_().m_6084_() && mob.m_21205_().m_150930_(Items.f_42411_);
    }

    @Override
    public void m_8041_() {
        mob.stopUsingItem();
        attackTime = -1;
    }

    @Override
    public void m_8037_() {
        LivingEntity target = mob.m_5448_();
        if (target == null) return;
        double distanceSq = mob.m_20280_(target);
        mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
        if (distanceSq > attackRadiusSqr) {
            mob.m_21566_().m_6849_(target.m_20185_(), target.m_20186_(), target.m_20189_(), speedModifier);
        }
        if (mob.m_6117_()) {
            // Fires at fixed power 1.0 after 20 draw ticks; Minecraft scales power by draw time,
            // needs the target in sight and strafes.
            if (++drawTicks >= 20) {
                mob.stopUsingItem();
                mob.m_6504_(target, 1.0F);
                attackTime = attackIntervalMin;
            }
        } else if (--attackTime <= 0 && distanceSq <= attackRadiusSqr) {
            mob.startUsingItem();
            drawTicks = 0;
        }
    }
}
