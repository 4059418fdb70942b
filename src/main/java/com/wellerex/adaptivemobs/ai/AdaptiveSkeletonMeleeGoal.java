package com.wellerex.adaptivemobs.ai;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.monster.AbstractSkeleton;

/**
 * Melee attack goal for skeletons when their target gets too close.
 * This makes the typically ranged skeleton act more aggressively 
 * when the player approaches, switching to melee attack mode.
 */
public class AdaptiveSkeletonMeleeGoal extends MeleeAttackGoal {
    private final AbstractSkeleton skeleton;
    private final double adaptationStrength;
    
    private int switchBackCooldown;
    
    public AdaptiveSkeletonMeleeGoal(AbstractSkeleton skeleton, double speed, boolean pauseWhenMobIdle, double adaptationStrength) {
        super(skeleton, speed, pauseWhenMobIdle);
        this.skeleton = skeleton;
        this.adaptationStrength = adaptationStrength;
        this.switchBackCooldown = 0;
    }
    
    @Override
    public boolean m_8036_() {
        LivingEntity target = this.skeleton.m_5448_();
        if (target == null) {
            return false;
        }
        
        // Melee starts only under 4 blocks (16 squared), but it continues until beyond 6 blocks.
        // The gap keeps it from switching back and forth at one distance.
        double distanceSq = this.skeleton.m_20280_(target);
        
        // Only engage in melee if target is close enough
        return distanceSq < 4.0 * 4.0 && super.m_8036_();
    }
    
    @Override
    public boolean m_8045_() {
        LivingEntity target = this.skeleton.m_5448_();
        if (target == null) {
            return false;
        }
        
        // Check if target has moved far enough away to switch back to ranged
        double distanceSq = this.skeleton.m_20280_(target);
        if (distanceSq > 6.0 * 6.0) {
            // The goal ends once the target stays past 6 blocks for more than 40 / strength
            // consecutive checks: 41 checks at 1.0, 21 at 2.0. Coming back within 6 resets the
            // count.
            switchBackCooldown++;
            
            // Stay in melee for a while longer based on adaptation strength
            if (switchBackCooldown > 40.0 / adaptationStrength) {
                return false;
            }
        } else {
            switchBackCooldown = 0;
        }
        
        return super.m_8045_();
    }
    
    @Override
    public void m_8037_() {
        // Look at the target
        LivingEntity target = this.skeleton.m_5448_();
        if (target != null) {
            // The skeleton faces the target before the base melee step on every call.
            this.skeleton.m_21563_().m_24960_(target, 30, 30);
        }
        
        super.m_8037_();
    }
}
