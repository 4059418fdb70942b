// Stand-in for Minecraft's ProjectileUtil (host, not served).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class ProjectileUtil {
    /**
     * Ignores arrowStack and power, unlike Minecraft.
     */
    public static AbstractArrow m_37300_(LivingEntity shooter, ItemStack arrowStack, float power) {
        return new AbstractArrow(shooter.m_9236_(), shooter);
    }
}
