// Stand-in for Minecraft's LookControl (host, not served): keeps the entity it was last told to look at.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;

public class LookControl {
    private Entity lookAt;

    public void m_24960_(Entity entity, float maxYaw, float maxPitch) { lookAt = entity; }

    public Entity getLookAt() { return lookAt; }
}
