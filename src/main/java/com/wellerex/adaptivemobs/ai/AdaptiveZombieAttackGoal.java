package com.wellerex.adaptivemobs.ai;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;

/**
 * Custom melee attack goal for zombies that implements strafing/dancing mechanics
 * when the player uses a shield.
 */
public class AdaptiveZombieAttackGoal extends MeleeAttackGoal {
    
    private final Zombie zombie;
    private final boolean disableShield;
    private final double adaptationStrength;
    
    // Strafing state
    private int attackDelayTicks;
    /**
     * The sign multiplies the perpendicular vector, so 1 and -1 send the zombie to opposite sides
     * of the target.
     */
    private int strafeDirection; // 1 or -1
    /**
     * Counts down once per m_8037_ call on the normal path; while it is positive, performStrafe
     * runs before super.m_8037_.
     */
    private int strafeTicks;
    
    /**
     * adaptationStrength scales strafe speeds and durations and divides the attack delay, so it is
     * expected to be positive.
     */
    public AdaptiveZombieAttackGoal(Zombie zombie, double speedModifier, boolean pauseWhenMobIdle, 
                                     boolean disableShield, double adaptationStrength) {
        super(zombie, speedModifier, pauseWhenMobIdle);
        this.zombie = zombie;
        this.disableShield = disableShield;
        this.adaptationStrength = adaptationStrength;
        this.attackDelayTicks = 0;
        this.strafeDirection = 1;
        this.strafeTicks = 0;
    }
    
    @Override
    public void m_8037_() {
        LivingEntity target = this.zombie.m_5448_();
        if (target == null) {
            super.m_8037_();
            return;
        }
        
        double distanceSq = this.zombie.m_20280_(target);
        
        // Check if target is a player with shield
        if (this.disableShield && target instanceof Player player) {
            // distanceSq is squared, so 9.0 means the zombie is within 3 blocks. Once the delay is
            // over, the normal path below runs for the strafe ticks that were rolled with it, so the
            // attack check can disable the shield and hit.
            if (player.m_21254_() && distanceSq < 9.0 && // Player is blocking and we're close
                    (attackDelayTicks > 0 || strafeTicks == 0)) {
                performShieldCounterBehavior(player);
                // Returning here skips super.m_8037_ for as long as this condition holds.
                return;
            }
        }
        
        // Normal attack behavior with occasional strafing
        if (strafeTicks > 0) {
            performStrafe(target);
            strafeTicks--;
        }
        
        super.m_8037_();
    }
    
    /**
     * Performs the shield counter behavior: strafe around player, wait, then attack.
     */
    private void performShieldCounterBehavior(Player player) {
        // Wait for attack delay
        if (attackDelayTicks > 0) {
            attackDelayTicks--;
            // During delay, strafe around player
            double strafeSpeed = 0.3 * adaptationStrength;
            strafeAround(player, strafeSpeed);
            return;
        }
        
        // Pick new random timing for next attack attempt
        attackDelayTicks = (int)(10 + zombie.m_217043_().m_188503_(20) / adaptationStrength);
        
        // Randomly pick strafe direction and duration
        strafeDirection = zombie.m_217043_().m_188499_() ? 1 : -1;
        // Example: strength 1.0 gives 25 ticks and strength 0.5 gives 20.
        strafeTicks = (int)(15 + 10 * adaptationStrength);
    }
    
    /**
     * Performs strafing movement around the target.
     */
    private void performStrafe(LivingEntity target) {
        // Calculate perpendicular direction for strafing
        double dx = target.m_20185_() - zombie.m_20185_();
        double dz = target.m_20189_() - zombie.m_20189_();
        
        // Perpendicular vector (rotate 90 degrees)
        double perpX = -dz * strafeDirection;
        double perpZ = dx * strafeDirection;
        
        // Normalize
        double length = Math.sqrt(perpX * perpX + perpZ * perpZ);
        // Zero length means the zombie has the target's x and z, so the vector stays zero and the
        // move point is the zombie's own position.
        if (length > 0) {
            perpX /= length;
            perpZ /= length;
        }
        
        // Move in strafe direction
        double strafeSpeed = 0.4 * adaptationStrength;
        // The point is 2 blocks to the side, at speed 0.8 + 0.4 * strength, so 1.2 at strength
        // 1.0.
        zombie.m_21566_().m_6849_(
            zombie.m_20185_() + perpX * 2.0,
            zombie.m_20186_(),
            zombie.m_20189_() + perpZ * 2.0,
            strafeSpeed + 0.8
        );
        
        // Look at target while strafing
        zombie.m_21563_().m_24960_(target, 30.0f, 30.0f);
    }
    
    /**
     * Strafes around the player at a distance.
     */
    private void strafeAround(Player player, double speed) {
        double dx = player.m_20185_() - zombie.m_20185_();
        double dz = player.m_20189_() - zombie.m_20189_();
        
        // Calculate perpendicular vector
        double perpX = -dz * strafeDirection;
        // Same rotation as performStrafe, but a 1.5 block step at speed + 0.9, so 0.3 * 1.0 + 0.9
        // = 1.2 at strength 1.0.
        double perpZ = dx * strafeDirection;
        
        // Normalize
        double length = Math.sqrt(perpX * perpX + perpZ * perpZ);
        if (length > 0) {
            perpX /= length;
            perpZ /= length;
        }
        
        // Move perpendicular to player
        zombie.m_21566_().m_6849_(
            zombie.m_20185_() + perpX * 1.5,
            zombie.m_20186_(),
            zombie.m_20189_() + perpZ * 1.5,
            speed + 0.9
        );
        
        // Keep looking at player
        zombie.m_21563_().m_24960_(player, 30.0f, 30.0f);
    }
    
    @Override
    protected void m_6739_(LivingEntity target, double squaredDistance) {
        // Only attack if ready and in range
        if (target instanceof Player player) {
            // A blocking player is hit only after attackDelayTicks runs out and within m_6639_
            // range; m_36384_(true) is called before the base attack.
            if (player.m_21254_() && disableShield) {
                // Wait for shield delay
                if (attackDelayTicks <= 0 && squaredDistance < this.m_6639_(target)) {
                    // Attempt to "hit through" shield after delay
                    player.m_36384_(true); // Disable shield
                    super.m_6739_(target, squaredDistance);
                }
            } else {
                // Players who are not blocking, and all non-player targets, get the unchanged base
                // attack.
                super.m_6739_(target, squaredDistance);
            }
        } else {
            super.m_6739_(target, squaredDistance);
        }
    }
}
