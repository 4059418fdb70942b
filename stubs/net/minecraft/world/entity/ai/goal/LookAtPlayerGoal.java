// Stand-in for Minecraft's LookAtPlayerGoal (host, not served): looks at the nearest entity of a type in range.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

public class LookAtPlayerGoal extends Goal {
    private final Mob mob;
    private final Class<? extends LivingEntity> lookAtType;
    private final float lookDistance;
    private LivingEntity lookAt;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        this.mob = mob;
        this.lookAtType = lookAtType;
        this.lookDistance = lookDistance;
    }

    /**
     * Starts whenever one is in range; Minecraft's also needs a small random chance each tick.
     */
    @Override
    public boolean m_8036_() {
        double r = lookDistance;
        AABB box = new AABB(mob.m_20185_() - r, mob.m_20186_() - r, mob.m_20189_() - r, mob.m_20185_() + r, mob.m_20186_() + r, mob.m_20189_() + r);
        lookAt = mob.m_9236_().m_6443_(lookAtType, box, e -> e != mob).stream()
                .min(Comparator.comparingDouble(mob::m_20280_)).orElse(null);
        return lookAt != null;
    }

    @Override
    public void m_8037_() { mob.m_21563_().m_24960_(lookAt, 10.0F, 30.0F); }
}
