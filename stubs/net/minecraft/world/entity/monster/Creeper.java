// Stand-in for Minecraft's Creeper (host, not served): speed 0.25, SwellGoal at priority 2. Each tick the swell
// moves by the swell direction; at the fuse length (f_32271_) it explodes, hurting what is
// within 3 blocks, and is gone.
package net.minecraft.world.entity.monster;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.SwellGoal;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class Creeper extends Monster {
    public int f_32271_ = 30;
    private int swell;
    private int swellDir = -1;

    public Creeper(Level level) {
        super(level, 20.0F);
        setBaseValue(Attributes.f_22279_, 0.25);
    }

    @Override
    protected void registerGoals() { f_21345_.m_25352_(2, new SwellGoal(this)); }

    public void m_32283_(int direction) { swellDir = direction; }
    public int getSwellDir() { return swellDir; }

    @Override
    public void tick() {
        super.tick();
        if (!m_6084_()) return;
        swell = Math.max(0, swell + swellDir);
        if (swell >= f_32271_) explode();
    }

    private void explode() {
        discard();
        if (m_9236_() instanceof ServerLevel level) level.announce("explosion of " + m_6095_().name() + String.format(" at %.1f %.1f %.1f", m_20185_(), m_20186_(), m_20189_()));
        AABB box = new AABB(m_20185_() - 3, m_20186_() - 3, m_20189_() - 3, m_20185_() + 3, m_20186_() + 3, m_20189_() + 3);
        for (LivingEntity victim : m_9236_().m_6443_(LivingEntity.class, box, e -> e != this)) {
            victim.hurt(m_269291_().explosion(this), (float) (12 - 3 * victim.m_20270_(this)));
        }
    }
}
