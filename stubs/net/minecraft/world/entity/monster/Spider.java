// Stand-in for Minecraft's Spider (host, not served): speed 0.3, LeapAtTargetGoal at 3 and MeleeAttackGoal at 4.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LeapAtTargetGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.level.Level;

public class Spider extends Monster {
    public Spider(Level level) {
        super(level, 16.0F);
        setBaseValue(Attributes.f_22279_, 0.3);
    }

    /**
     * Minecraft's spider adds more goals and a MeleeAttackGoal subclass.
     */
    @Override
    protected void registerGoals() {
        f_21345_.m_25352_(3, new LeapAtTargetGoal(this, 0.4F));
        f_21345_.m_25352_(4, new MeleeAttackGoal(this, 1.0, true));
    }
}
