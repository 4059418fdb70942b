// Stand-in for Minecraft's AbstractSkeleton (host, not served): speed 0.25, a bow in hand, RangedBowAttackGoal
// at priority 4; it shoots an arrow at its target.
package net.minecraft.world.entity.monster;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.RangedBowAttackGoal;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public abstract class AbstractSkeleton extends Monster implements RangedAttackMob {
    protected AbstractSkeleton(Level level) {
        super(level, 20.0F);
        setBaseValue(Attributes.f_22279_, 0.25);
        // Minecraft equips the bow when spawning, not in the constructor.
        setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42411_));
    }

    /**
     * Only the bow goal; Minecraft's also adds wandering, fleeing, looking and targeting goals.
     */
    @Override
    protected void registerGoals() { f_21345_.m_25352_(4, new RangedBowAttackGoal<>(this, 1.0, 20, 15.0F)); }

    @Override
    public void m_6504_(LivingEntity target, float power) {
        AbstractArrow arrow = ProjectileUtil.m_37300_(this, m_21205_(), power);
        double dx = target.m_20185_() - m_20185_();
        double dy = target.m_20227_(0.3333333333333333) - arrow.m_20186_();
        double dz = target.m_20189_() - m_20189_();
        arrow.m_6686_(dx, dy + Math.sqrt(dx * dx + dz * dz) * 0.2, dz, 1.6F, 14 - m_9236_().m_46791_().m_19028_() * 4);
        m_9236_().m_7967_(arrow);
    }
}
