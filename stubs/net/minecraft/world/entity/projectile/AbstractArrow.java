// Stand-in for Minecraft's arrows (host, not served): flies under gravity and drag, and hurts the first living
// entity other than its owner that its path crosses, by 2 per block a tick of its speed.
package net.minecraft.world.entity.projectile;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class AbstractArrow extends Projectile {
    public AbstractArrow(Level level, LivingEntity shooter) {
        super(level);
        setOwner(shooter);
        width = 0.5F;
        height = 0.5F;
        setPos(shooter.m_20185_(), shooter.m_20227_(0.85) - 0.1, shooter.m_20189_());
    }

    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        RandomSource random = m_9236_().f_46441_;
        Vec3 direction = new Vec3(x, y, z).m_82541_();
        m_20334_((direction.f_82479_ + random.nextGaussian() * 0.0075 * inaccuracy) * velocity,
                (direction.f_82480_ + random.nextGaussian() * 0.0075 * inaccuracy) * velocity,
                (direction.f_82481_ + random.nextGaussian() * 0.0075 * inaccuracy) * velocity);
    }

    @Override
    public void tick() {
        f_19797_++;
        Vec3 motion = m_20184_();
        int steps = (int) Math.ceil(motion.length() / 0.25) + 1;
        for (int i = 0; i < steps && m_6084_(); i++) {
            Vec3 at = m_20182_().m_82549_(motion.m_82490_((double) i / steps));
            AABB point = new AABB(at.f_82479_, at.f_82480_, at.f_82481_, at.f_82479_, at.f_82480_, at.f_82481_);
            LivingEntity hit = m_9236_().m_6443_(LivingEntity.class, point, e -> e != getOwner() && e.m_6084_())
                    .stream().findFirst().orElse(null);
            if (hit != null) {
                hit.hurt(m_269291_().arrow(this, getOwner()), (float) Math.ceil(motion.length() * 2.0));
                discard();
            }
        }
        Vec3 next = m_20182_().m_82549_(motion);
        setPos(next.f_82479_, next.f_82480_, next.f_82481_);
        m_20334_(motion.f_82479_ * 0.99, motion.f_82480_ * 0.99 - 0.05, motion.f_82481_ * 0.99);
        // Unlike Minecraft's arrows, which collide with blocks and stay in flight until they land,
        // this stub ignores blocks and discards the arrow after 100 ticks.
        if (f_19797_ > 100) discard();
    }
}
