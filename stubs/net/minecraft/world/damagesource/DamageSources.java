// Stand-in for Minecraft's DamageSources (host, not served).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource m_269075_(Player player) { return new DamageSource("player", player, player); }

    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource("mob", mob, mob); }

    public DamageSource arrow(Entity arrow, Entity owner) { return new DamageSource("arrow", arrow, owner); }

    /**
     * Minecraft's explosion(source, attacker) takes two entities, but here one serves both.
     */
    public DamageSource explosion(Entity source) { return new DamageSource("explosion", source, source); }
}
