// Stand-in for Fabric API's ServerLivingEntityEvents (host, not served): damage goes ahead only if
// every ALLOW_DAMAGE listener returns true.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public final class ServerLivingEntityEvents {
    public static final Event<AllowDamage> ALLOW_DAMAGE = Event.create(listeners -> (entity, source, amount) ->
            listeners.stream().allMatch(l -> l.allowDamage(entity, source, amount)));
    public static final Event<AfterDeath> AFTER_DEATH = Event.create(listeners -> (entity, source) ->
            listeners.forEach(l -> l.afterDeath(entity, source)));

    @FunctionalInterface
    public interface AllowDamage { boolean allowDamage(LivingEntity entity, DamageSource source, float amount); }

    @FunctionalInterface
    public interface AfterDeath { void afterDeath(LivingEntity entity, DamageSource damageSource); }
}
