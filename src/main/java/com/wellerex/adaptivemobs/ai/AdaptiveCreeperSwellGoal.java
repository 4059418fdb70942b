package com.wellerex.adaptivemobs.ai;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.SwellGoal;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;

/**
 * Adaptive creeper behavior that adjusts fuse time, implements hit-and-run tactics,
 * and circles around players who are blocking with a shield.
 */
public class AdaptiveCreeperSwellGoal extends SwellGoal {
    /**
     * Each retreat lasts 40 * adaptationStrength counts and covers 4 * adaptationStrength blocks.
     * At 1.0 that is 40 counts and 4 blocks; at 0.5 it is 20 counts and 2 blocks.
     */
    private final Creeper creeper;
    private final int customFuseTime;
    private final boolean retreatWhenHit;
    private final double adaptationStrength;
    
    private int recentlyHitTicks;
    private boolean wasHit;
    
    public AdaptiveCreeperSwellGoal(Creeper creeper, int fuseTime, boolean retreatWhenHit, double adaptationStrength) {
        super(creeper);
        this.creeper = creeper;
        this.customFuseTime = fuseTime;
        this.retreatWhenHit = retreatWhenHit;
        this.adaptationStrength = adaptationStrength;
        this.recentlyHitTicks = 0;
        this.wasHit = false;
    }
    
    @Override
    public void m_8056_() {
        // The field is written before super.m_8056_ runs, so the base start logic already sees
        // customFuseTime.
        creeper.f_32271_ = customFuseTime; // Set custom fuse time
        super.m_8056_();
    }
    
    @Override
    public void m_8037_() {
        // Track if the creeper was just hit
        if (creeper.f_20916_ > 0 && !wasHit) {
            // wasHit latches, so an f_20916_ that stays above zero for several calls does not
            // restart the countdown. It is cleared only when the countdown reaches zero or in
            // m_8041_.
            wasHit = true;
            // Calculate retreat ticks based on adaptation strength
            recentlyHitTicks = (int)(40 * adaptationStrength);
        }
        
        // Update hit status
        if (recentlyHitTicks > 0) {
            recentlyHitTicks--;
            if (recentlyHitTicks == 0) {
                wasHit = false;
            }
        }
        
        // Get target entity
        LivingEntity target = creeper.m_5448_();
        
        // Retreat returns before super.m_8037_, so the vanilla step is skipped on every call
        // inside the retreat window.
        if (retreatWhenHit && wasHit && target != null) {
            // Retreat behavior when hit
            retreatAndReset(target);
            return;
        }
        // This runs only when no retreat happened. super.m_8037_ still runs after circling.
        if (target instanceof Player player) {
            double distance = creeper.m_20280_(player);
            
            // Both sides are squared to avoid a square root. A 3-block radius would be 9.0.
            if (distance < 6.25) { // 2.5 blocks squared
                // Player too close for comfort, try to circle
                performSmartApproach(player);
            }
        }
        
        // Call vanilla behavior
        super.m_8037_();
    }
    
    /**
     * m_32283_(-1) is called before the move. The destination keeps the creeper's own y and lies
     * directly away from the target in x/z.
     */
    private void retreatAndReset(LivingEntity target) {
        // Reset fuse
        creeper.m_32283_(-1);
        
        // Calculate retreat direction (away from target)
        double dx = creeper.m_20185_() - target.m_20185_();
        double dz = creeper.m_20189_() - target.m_20189_();
        double length = Math.sqrt(dx*dx + dz*dz);
        
        // If the creeper and target share x and z, length is 0 and dx and dz stay 0. The move then
        // targets the creeper's own spot instead of NaN.
        if (length > 0) {
            dx /= length;
            dz /= length;
        }
        
        // Calculate retreat distance based on adaptation strength
        double retreatDistance = 4.0 * adaptationStrength;
        
        // Apply movement
        creeper.m_21566_().m_6849_(
            creeper.m_20185_() + dx * retreatDistance,
            creeper.m_20186_(),
            creeper.m_20189_() + dz * retreatDistance,
            1.3 // Speed
        );
    }
    
    /**
     * Only a blocking player causes the sideways move, but the look call runs either way. The side
     * is rolled on every call, so consecutive calls may pick opposite sides.
     */
    private void performSmartApproach(Player player) {
        // If player is blocking, circle to find an opening
        if (player.m_21254_()) {
            // Calculate perpendicular direction
            double dx = player.m_20185_() - creeper.m_20185_();
            double dz = player.m_20189_() - creeper.m_20189_();
            
            // Randomize circle direction
            int direction = creeper.m_217043_().m_188499_() ? 1 : -1;
            
            // Perpendicular vector
            double perpX = -dz * direction;
            // (-dz, dx) is the x/z offset turned 90 degrees. For dx = 3, dz = 0 it becomes (0,
            // ±3), which normalizes to a 2-block sideways step.
            double perpZ = dx * direction;
            
            // Normalize
            double length = Math.sqrt(perpX*perpX + perpZ*perpZ);
            if (length > 0) {
                perpX /= length;
                perpZ /= length;
            }
            
            // Move in circle
            creeper.m_21566_().m_6849_(
                creeper.m_20185_() + perpX * 2.0,
                creeper.m_20186_(),
                creeper.m_20189_() + perpZ * 2.0,
                1.1
            );
        }
        
        // Always look at player
        creeper.m_21563_().m_24960_(player, 30, 30);
    }
    
    @Override
    public void m_8041_() {
        // Hit state is cleared after super so the next start begins with no retreat pending.
        super.m_8041_();
        wasHit = false;
        recentlyHitTicks = 0;
    }
}
