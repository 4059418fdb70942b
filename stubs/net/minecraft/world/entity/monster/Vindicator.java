// Stand-in for Minecraft's Vindicator (host, not served): speed 0.35, MeleeAttackGoal at priority 2.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.level.Level;

public class Vindicator extends Monster {
    public Vindicator(Level level) {
        super(level, 24.0F);
        setBaseValue(Attributes.f_22279_, 0.35);
        // Minecraft sets this 5 through the attack damage attribute.
        attackDamage = 5.0F;
    }

    @Override
    protected void registerGoals() { f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, false)); }
}
