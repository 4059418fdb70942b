package com.wellerex.adaptivemobs.ai;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.LeapAtTargetGoal;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Enhanced spider leap attack that adapts to player movement.
 * Includes prediction, mid-air correction, and cooldowns.
 */
public class AdaptiveSpiderLeapGoal extends LeapAtTargetGoal {
    private final Spider spider;
    private final float leapVelocity;
    private final double adaptationStrength;
    private int leapCooldown;
    
    public AdaptiveSpiderLeapGoal(Spider spider, float velocity, double adaptationStrength) {
        super(spider, velocity);
        this.spider = spider;
        this.leapVelocity = velocity;
        this.adaptationStrength = adaptationStrength;
        this.leapCooldown = 0;
    }
    
    @Override
    public boolean m_8036_() {
        // Use a cooldown to prevent leap spamming
        if (leapCooldown > 0) {
            // The cooldown drops by one per m_8036_ call, and super is not consulted until it
            // reaches 0.
            leapCooldown--;
            return false;
        }
        
        return super.m_8036_();
    }
    
    @Override
    public void m_8056_() {
        // With no target, the base start runs. Otherwise velocity is set here directly and
        // super.m_8056_ is never called.
        LivingEntity target = this.spider.m_5448_();
        if (target == null) {
            super.m_8056_();
            return;
        }
        
        // Predict the target position from its velocity - further ahead with higher adaptation
        double predictedX = target.m_20185_() + target.m_20184_().f_82479_ * 5.0 * adaptationStrength;
        // Lead is velocity * 5 * strength. An x velocity of 0.2 at strength 1 aims 1 block ahead.
        double predictedZ = target.m_20189_() + target.m_20184_().f_82481_ * 5.0 * adaptationStrength;
        
        // Only the horizontal direction is normalized; the vertical speed is set separately.
        Vec3 predictedDir = new Vec3(
            predictedX - spider.m_20185_(),
            0,
            predictedZ - spider.m_20189_()
        ).m_82541_();
        
        // Adaptive leap power - horizontal speed scales with adaptation strength
        double horizontalSpeed = leapVelocity * (0.8 + 0.2 * adaptationStrength);
        // Horizontal speed is leapVelocity * (0.8 + 0.2 * strength), and vertical is a fixed 0.6 *
        // leapVelocity. Velocity 0.4 at strength 1 gives 0.4 across and 0.24 up. The cooldown that
        // follows is 30 / strength, 30 at 1.0.
        double verticalSpeed = leapVelocity * 0.6;
        
        // Set leap velocity with prediction
        spider.m_20334_(
            predictedDir.f_82479_ * horizontalSpeed,
            verticalSpeed,
            predictedDir.f_82481_ * horizontalSpeed
        );
        
        // Set leap cooldown based on adaptation strength
        leapCooldown = (int)(30 / adaptationStrength);
    }
    
    public void m_8037_() {
        LivingEntity target = this.spider.m_5448_();
        // The nudge applies only to a Player target and only while m_20096_() is false. The y
        // velocity is left as is.
        if (target instanceof Player && !spider.m_20096_()) {
            // Add air control in subsequent ticks
            Vec3 currentVel = spider.m_20184_();
            
            // Adjust direction mid-air if player moves
            double dx = target.m_20185_() - spider.m_20185_();
            double dz = target.m_20189_() - spider.m_20189_();
            double dist = Math.sqrt(dx*dx + dz*dz);
            
            // dist 0 would divide by zero, so no nudge is applied then.
            if (dist > 0) {
                // Add slight correction to trajectory
                double correctionStrength = 0.02 * adaptationStrength;
                // Each call adds 0.02 * strength toward the player, so ten calls at 1.0 add up to
                // 0.2.
                spider.m_20334_(
                    currentVel.f_82479_ + (dx/dist) * correctionStrength,
                    currentVel.f_82480_,
                    currentVel.f_82481_ + (dz/dist) * correctionStrength
                );
            }
        }
    }
}
