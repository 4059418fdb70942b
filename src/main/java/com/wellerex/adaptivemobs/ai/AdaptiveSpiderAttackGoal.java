package com.wellerex.adaptivemobs.ai;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.player.Player;

/**
 * Enhanced spider melee attack that flanks and strafes.
 * Makes spiders more dangerous by circling shielding players
 * and approaching them from the side when near.
 */
public class AdaptiveSpiderAttackGoal extends MeleeAttackGoal {
    private final Spider spider;
    private final boolean flankAttack;
    private final double adaptationStrength;
    
    private int flankDirection;
    private int flankTicks;
    
    public AdaptiveSpiderAttackGoal(Spider spider, double speed, boolean pauseWhenMobIdle, boolean flankAttack, double adaptationStrength) {
        super(spider, speed, pauseWhenMobIdle);
        this.spider = spider;
        this.flankAttack = flankAttack;
        this.adaptationStrength = adaptationStrength;
        this.flankDirection = 1;
        this.flankTicks = 0;
    }
    
    @Override
    public void m_8037_() {
        LivingEntity target = this.spider.m_5448_();
        
        if (target == null) {
            super.m_8037_();
            return;
        }
        
        // Check if we should use flanking behavior
        if (this.flankAttack && target instanceof Player player) {
            // Only flank players who are blocking
            if (player.m_21254_()) {
                // Returning here skips the flankTicks countdown below; performFlankingBehavior
                // counts flankTicks down and runs super.m_8037_ itself.
                performFlankingBehavior(player);
                return;
            }
        }
        
        // Keep strafing while flank ticks remain
        if (flankTicks > 0) {
            // Strafing carries on for the remaining flankTicks after the shield drops.
            // super.m_8037_ still runs afterwards.
            performStrafe(target);
            flankTicks--;
        }
        
        super.m_8037_();
    }
    
    private void performFlankingBehavior(Player player) {
        // Flanking applies only under 4 blocks (16 squared). Farther away, the else branch runs
        // the base melee step instead.
        double distanceSq = spider.m_20280_(player);
        
        // Only attempt flanking when close enough
        if (distanceSq < 4.0 * 4.0) {
            // The base step still runs, so the attack check does too (m_6739_ holds it while
            // flankTicks is above 5); the flanking move below replaces its move.
            super.m_8037_();
            if (flankTicks > 0) flankTicks--;

            // Determine flank direction (left or right)
            if (spider.m_217043_().m_188503_(30) == 0) {
                // The side flips on a 1-in-30 roll per call. flankTicks becomes 20 + 15 *
                // strength: 35 at 1.0, 50 at 2.0.
                flankDirection = -flankDirection;
                // Stronger adaptation means more flanking
                flankTicks = (int)(20 + 15 * adaptationStrength);
            }
            
            // Calculate perpendicular direction
            double dx = player.m_20185_() - spider.m_20185_();
            double dz = player.m_20189_() - spider.m_20189_();
            
            // Perpendicular vector (rotated 90 degrees)
            double perpX = -dz * flankDirection;
            double perpZ = dx * flankDirection;
            
            // Normalize
            double length = Math.sqrt(perpX * perpX + perpZ * perpZ);
            if (length > 0) {
                perpX /= length;
                perpZ /= length;
            }
            
            // Also add a component toward the player
            double forwardX = length > 0 ? dx / length : 0;
            double forwardZ = length > 0 ? dz / length : 0;
            
            // Move diagonally (blend of perpendicular and forward)
            double speedFactor = 2.0;
            // perp and forward are orthogonal unit vectors, so the step is sqrt(0.49 + 0.09) * 2 ≈
            // 1.52 blocks, mostly sideways.
            double moveX = (perpX * 0.7 + forwardX * 0.3) * speedFactor;
            double moveZ = (perpZ * 0.7 + forwardZ * 0.3) * speedFactor;
            
            // Speed is 1.2 + 0.2 * strength, which is 1.4 at 1.0.
            spider.m_21566_().m_6849_(
                spider.m_20185_() + moveX,
                spider.m_20186_(),
                spider.m_20189_() + moveZ,
                1.2 + 0.2 * adaptationStrength
            );
            
            // Always look at player
            spider.m_21563_().m_24960_(player, 30, 30);
        } else {
            // Use standard melee attack if not close enough for flanking
            super.m_8037_();
        }
    }
    
    /**
     * The sideways step is 1.5 blocks at speed 1.0 + 0.1 * strength; the side comes from the
     * current flankDirection.
     */
    private void performStrafe(LivingEntity target) {
        // Calculate perpendicular direction
        double dx = target.m_20185_() - spider.m_20185_();
        double dz = target.m_20189_() - spider.m_20189_();
        
        // Perpendicular vector (rotated 90 degrees)
        double perpX = -dz * flankDirection;
        double perpZ = dx * flankDirection;
        
        // Normalize
        double length = Math.sqrt(perpX * perpX + perpZ * perpZ);
        // If the two share x and z, length is 0 and the move stays on the spider's own spot.
        if (length > 0) {
            perpX /= length;
            perpZ /= length;
        }
        
        // Strafe with speed based on adaptation strength
        spider.m_21566_().m_6849_(
            spider.m_20185_() + perpX * 1.5,
            spider.m_20186_(),
            spider.m_20189_() + perpZ * 1.5,
            1.0 + 0.1 * adaptationStrength
        );
        
        // Keep looking at target
        spider.m_21563_().m_24960_(target, 30, 30);
    }
    
    @Override
    protected void m_6739_(LivingEntity target, double squaredDistance) {
        // Only attack if not in the middle of flanking
        if (this.flankAttack && target instanceof Player player) {
            // A blocking player is hit only when flankTicks <= 5, so a flank that was just rolled
            // holds attacks off for its first ticks.
            if (player.m_21254_()) {
                // Only attack when directly approaching, not when flanking
                if (this.flankTicks <= 5) {
                    super.m_6739_(target, squaredDistance);
                }
            } else {
                super.m_6739_(target, squaredDistance);
            }
        } else {
            super.m_6739_(target, squaredDistance);
        }
    }
}
