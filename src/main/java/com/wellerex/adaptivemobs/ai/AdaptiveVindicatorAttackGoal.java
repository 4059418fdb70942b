package com.wellerex.adaptivemobs.ai;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.player.Player;

/**
 * Anti-shield melee attack for vindicators.
 * Counters player shielding by feinting, disabling the shield, and attacking from unexpected angles.
 */
public class AdaptiveVindicatorAttackGoal extends MeleeAttackGoal {
    private final Vindicator vindicator;
    private final boolean disableShield;
    private final double adaptationStrength;
    
    private int attackDelayTicks;
    private int strafeDirection;
    private int strafeTicks;
    
    public AdaptiveVindicatorAttackGoal(Vindicator vindicator, double speed, boolean pauseWhenMobIdle, boolean disableShield, double adaptationStrength) {
        super(vindicator, speed, pauseWhenMobIdle);
        this.vindicator = vindicator;
        this.disableShield = disableShield;
        this.adaptationStrength = adaptationStrength;
        this.attackDelayTicks = 0;
        this.strafeDirection = 1;
        this.strafeTicks = 0;
    }
    
    @Override
    public void m_8037_() {
        LivingEntity target = this.vindicator.m_5448_();
        if (target == null) {
            super.m_8037_();
            return;
        }
        
        // Get distance to check if in strike range
        double distanceSq = this.vindicator.m_20280_(target);
        
        // If player is blocking, use anti-shield behaviors
        if (disableShield && target instanceof Player player) {
            // The counter runs only within 3 blocks (9 squared) of a blocking player, and, once the
            // delay is over, not for the strafe ticks rolled with it: those run the normal path
            // below, where the attack check can disable the shield and strike. Returning skips
            // both the strafeTicks countdown and super.m_8037_.
            if (player.m_21254_() && distanceSq < 3.0 * 3.0 &&
                    (attackDelayTicks > 0 || strafeTicks == 0)) {
                performShieldCounterBehavior(player);
                return;
            }
        }
        
        // Strafe while strafe ticks remain
        if (strafeTicks > 0) {
            performStrafe(target);
            strafeTicks--;
        }
        
        super.m_8037_();
    }
    
    /**
     * This has two phases. With the delay at 0, it rolls a delay, picks a side and sets
     * strafeTicks without moving. Later calls count the delay down while circling.
     */
    private void performShieldCounterBehavior(Player player) {
        // If we're already attempting an anti-shield attack
        if (attackDelayTicks > 0) {
            attackDelayTicks--;
            
            // Strafe around the player to find openings
            double strafeSpeed = 0.4 * adaptationStrength;
            // The final speed is 1.1 + 0.4 * strength, which is 1.5 at 1.0.
            strafeAround(player, strafeSpeed);
            return;
        }
        
        // Set up a feinting pattern based on adaptation strength
        // The delay is 8 + (0..14) / strength: 8..22 at 1.0, 8..15 at 2.0.
        attackDelayTicks = (int)(8 + vindicator.m_217043_().m_188503_(15) / adaptationStrength);
        // strafeTicks becomes 12 + 8 * strength, 20 at 1.0. It is used once the counter path
        // stops applying: when the delay is over, the shield is down or the player is beyond 3
        // blocks.
        strafeDirection = vindicator.m_217043_().m_188499_() ? 1 : -1;
        
        // Initiate a strafe with stronger adaptation = longer strafing
        strafeTicks = (int)(12 + 8 * adaptationStrength);
    }
    
    private void performStrafe(LivingEntity target) {
        // Calculate perpendicular direction for strafing
        double dx = target.m_20185_() - vindicator.m_20185_();
        double dz = target.m_20189_() - vindicator.m_20189_();
        
        // Perpendicular vector
        double perpX = -dz * strafeDirection;
        double perpZ = dx * strafeDirection;
        
        // Normalize
        double length = Math.sqrt(perpX * perpX + perpZ * perpZ);
        // If the two share x and z, length is 0 and the move stays on the vindicator's own spot.
        if (length > 0) {
            perpX /= length;
            perpZ /= length;
        }
        
        // Strafe with speed based on adaptation
        double strafeSpeed = 0.5 * adaptationStrength;
        // The step is 2 blocks sideways at speed 1.0 + 0.5 * strength, which is 1.5 at 1.0.
        vindicator.m_21566_().m_6849_(
            vindicator.m_20185_() + perpX * 2.0,
            vindicator.m_20186_(),
            vindicator.m_20189_() + perpZ * 2.0,
            strafeSpeed + 1.0
        );
        
        // Keep the target in vision
        vindicator.m_21563_().m_24960_(target, 30, 30);
    }
    
    private void strafeAround(Player player, double speed) {
        // Calculate circular path around player
        double dx = player.m_20185_() - vindicator.m_20185_();
        double dz = player.m_20189_() - vindicator.m_20189_();
        
        // Perpendicular direction
        double perpX = -dz * strafeDirection;
        double perpZ = dx * strafeDirection;
        
        // Normalize
        double length = Math.sqrt(perpX * perpX + perpZ * perpZ);
        if (length > 0) {
            perpX /= length;
            perpZ /= length;
        }
        
        // Move around player
        vindicator.m_21566_().m_6849_(
            vindicator.m_20185_() + perpX * 1.5,
            vindicator.m_20186_(),
            vindicator.m_20189_() + perpZ * 1.5,
            speed + 1.1
        );
        
        // Keep looking at player
        vindicator.m_21563_().m_24960_(player, 30, 30);
    }
    
    /**
     * Against a blocking player with disableShield set, an attack needs the delay at 0 and
     * squaredDistance below m_6639_. m_36384_(true) is called first.
     */
    @Override
    protected void m_6739_(LivingEntity target, double squaredDistance) {
        if (target instanceof Player player) {
            // When player is blocking
            if (player.m_21254_() && disableShield) {
                // If we're in feint phase, don't attack
                if (attackDelayTicks <= 0) {
                    // When in range, disable their shield
                    if (squaredDistance < m_6639_(target)) {
                        // Implement shield break
                        player.m_36384_(true);
                        
                        super.m_6739_(target, squaredDistance);
                    }
                }
                // This return covers every blocking case, so a feint or an out-of-reach check
                // never reaches the normal attack below.
                return;
            }
        }
        
        // Normal attack for non-blocking targets or when shield disabling is off
        super.m_6739_(target, squaredDistance);
    }
}
