/*
 * Bow attack for a skeleton that backs away from a close target, circles with a side that flips at
 * random, and, against a player raising a shield, replaces the base attack with circling and its
 * own arrow shots. Each tick reads the target; with none, only the base goal runs. The strafe side
 * and its cooldown are shared by the tick method and the circling move, while shotDelay is counted
 * only on the shield path.
 */
package com.wellerex.adaptivemobs.ai;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.RangedBowAttackGoal;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Items;

/**
 * Advanced skeleton ranged attack that adapts to different situations.
 * Includes positioning, strafing around shielding players, and periodic shots.
 */
public class AdaptiveSkeletonBowGoal<T extends Monster & RangedAttackMob> extends RangedBowAttackGoal<T> {
    private final AbstractSkeleton skeleton;
    private final double strafeSpeed;
    private final boolean keepDistance;
    private final double adaptationStrength;
    
    /**
     * Sign of the perpendicular used for circling; only the tick method flips it.
     */
    private int strafeDirection; // 1 or -1
    private int strafeCooldown;
    /**
     * Ticks left before the shield path may fire its own arrow.
     */
    private int shotDelay;
    private boolean shouldDelayShot;
    
    public AdaptiveSkeletonBowGoal(AbstractSkeleton skeleton, double speed, int attackInterval, float range, boolean keepDistance, double adaptationStrength) {
        super((T) skeleton, speed, attackInterval, range);
        this.skeleton = skeleton;
        // The speed given to the base goal is reused for retreating and, scaled by 1.2, for
        // circling.
        this.strafeSpeed = speed;
        this.keepDistance = keepDistance;
        this.adaptationStrength = adaptationStrength;
        this.strafeDirection = 1;
        this.strafeCooldown = 0;
        this.shotDelay = 0;
        this.shouldDelayShot = false;
    }
    
    @Override
    public void m_8037_() {
        LivingEntity target = this.skeleton.m_5448_();
        if (target == null) {
            super.m_8037_();
            return;
        }
        
        double distanceSq = this.skeleton.m_20280_(target);
        
        // Retreat if target is too close
        if (this.keepDistance && distanceSq < 6 * 6) {
            // Below 6 blocks (36 squared) the retreat move is issued, but the tick goes on, so the
            // strafe roll and the attack logic still follow.
            retreatFromTarget(target);
        }
        
        // Strafe movement with adaptation
        if (strafeCooldown <= 0) {
            // Random strafe direction change
            if (skeleton.m_217043_().m_188503_(20) == 0) {
                strafeDirection = -strafeDirection;
                // Once the cooldown is out, a 1-in-20 roll each tick flips the side; the cooldown
                // becomes 20 plus roll/strength, e.g. a roll of 10 at strength 2.0 gives 25 ticks.
                strafeCooldown = (int)(20 + skeleton.m_217043_().m_188503_(20) / adaptationStrength);
            }
        } else {
            strafeCooldown--;
        }
        
        // Anti-shield behavior for players
        if (target instanceof Player player) {
            if (player.m_21254_()) {
                performAntiShieldBehavior(player);
                // Returning here skips the base tick for as long as the player keeps blocking, so
                // its own firing does not run.
                return;
            }
        }
        
        // Use the standard bow attack
        super.m_8037_();
    }
    
    private void retreatFromTarget(LivingEntity target) {
        double dx = skeleton.m_20185_() - target.m_20185_();
        double dz = skeleton.m_20189_() - target.m_20189_();
        double length = Math.sqrt(dx * dx + dz * dz);
        
        // At equal x and z the length is zero, dx and dz stay zero and the move target is the
        // skeleton's own position.
        if (length > 0) {
            dx /= length;
            dz /= length;
        }
        
        // Move away from target with distance based on adaptation
        double retreatDistance = 3.0 * adaptationStrength;
        // The retreat point lies 3 × strength blocks away, 4.5 blocks at strength 1.5.
        skeleton.m_21566_().m_6849_(
            skeleton.m_20185_() + dx * retreatDistance,
            skeleton.m_20186_(),
            skeleton.m_20189_() + dz * retreatDistance,
            strafeSpeed
        );
        
        // Look at target while retreating
        skeleton.m_21563_().m_24960_(target, 30, 30);
    }
    
    private void performAntiShieldBehavior(Player player) {
        // Calculate strafe position
        double dx = player.m_20185_() - skeleton.m_20185_();
        double dz = player.m_20189_() - skeleton.m_20189_();
        
        // Perpendicular direction for strafing
        double perpX = -dz * strafeDirection;
        // Rotating (dx, dz) by 90 degrees gives (-dz, dx); strafeDirection picks which side.
        double perpZ = dx * strafeDirection;
        
        // Normalize
        double length = Math.sqrt(perpX * perpX + perpZ * perpZ);
        if (length > 0) {
            perpX /= length;
            perpZ /= length;
        }
        
        // Move in strafe pattern (circling around player)
        skeleton.m_21566_().m_6849_(
            skeleton.m_20185_() + perpX * 3.0,
            skeleton.m_20186_(),
            skeleton.m_20189_() + perpZ * 3.0,
            strafeSpeed * 1.2
        );
        
        // Look at player
        skeleton.m_21563_().m_24960_(player, 30, 30);
        
        // While drawing the bow, shoot periodically
        if (shotDelay <= 0 && skeleton.m_6117_()) {
            shootArrow(player);
            // shotDelay is reset even when shootArrow fires nothing; at strength 1.5 it becomes 20
            // ticks.
            shotDelay = (int)(30 / adaptationStrength); // Adaptive reload time
        } else {
            shotDelay--;
        }
    }
    
    private void shootArrow(LivingEntity target) {
        // Nothing is fired unless the main-hand item is Items.f_42411_.
        if (!skeleton.m_21205_().m_150930_(Items.f_42411_)) {
            return;
        }
        
        // Calculate arrow direction
        AbstractArrow arrow = ProjectileUtil.m_37300_(skeleton, skeleton.m_21205_(), 1.0f);
        double dx = target.m_20185_() - skeleton.m_20185_();
        // The height is measured from the arrow's own y, not the skeleton's.
        double dy = target.m_20227_(0.3333333333333333) - arrow.m_20186_();
        double dz = target.m_20189_() - skeleton.m_20189_();
        double horizontalDist = Math.sqrt(dx * dx + dz * dz);
        
        // Inaccuracy shrinks with difficulty
        float velocity = 1.6f;
        // Each step of m_19028_ takes 4 off the spread, so a value of 2 gives 6.
        float inaccuracy = 14 - skeleton.m_9236_().m_46791_().m_19028_() * 4;
        
        // Raising the aim by a fifth of the horizontal distance offsets the arrow's drop, e.g. 2
        // blocks higher at 10 blocks.
        arrow.m_6686_(dx, dy + horizontalDist * 0.2, dz, velocity, inaccuracy);
        
        // Play sound and shoot
        skeleton.m_5496_(SoundEvents.f_12382_, 1.0f, 1.0f / (skeleton.m_217043_().m_188501_() * 0.4f + 0.8f));
        // The arrow exists in the world only once this call adds it.
        skeleton.m_9236_().m_7967_(arrow);
    }
}
