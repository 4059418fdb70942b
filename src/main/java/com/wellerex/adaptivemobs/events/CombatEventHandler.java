package com.wellerex.adaptivemobs.events;

import com.wellerex.adaptivemobs.AdaptiveMobs;
import com.wellerex.adaptivemobs.tracking.CombatTracker;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.Projectile;

/**
 * The listeners are added on every call, so calling register twice records each event twice.
 */
public class CombatEventHandler {
    
    public static void register() {
        registerAttackEvents();
        registerDamageEvents();
        registerTickEvents();
    }
    
    private static void registerAttackEvents() {
        // Track when players attack entities
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            if (world.m_5776_()) {
                return InteractionResult.PASS;
            }
            
            if (entity instanceof LivingEntity target && player instanceof ServerPlayer serverPlayer) {
                CombatTracker tracker = AdaptiveMobs.getCombatTracker();
                DamageSource source = player.m_269291_().m_269075_(player);
                tracker.recordAttack(serverPlayer, target, source);
                if (target instanceof Mob mob) {
                    AdaptiveMobs.getAdaptationManager().tryAdapt(mob, serverPlayer);
                }
            }
            
            // This always returns PASS, so the attack goes ahead and later listeners still run.
            // The tracker only observes.
            return InteractionResult.PASS;
        });
    }
    
    private static void registerDamageEvents() {
        // Track environmental kills and shield blocks
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
            // Only deaths of Monster entities are recorded. Other living entities are ignored.
            if (entity instanceof Monster) {
                Entity attacker = damageSource.m_7639_();
                if (attacker instanceof ServerPlayer player) {
                    CombatTracker tracker = AdaptiveMobs.getCombatTracker();
                    tracker.recordEnvironmentalKill(player, entity, damageSource);
                } else {
                    // Fall back to the direct entity of the damage source
                    Entity directEntity = damageSource.m_7640_();
                    if (directEntity instanceof ServerPlayer directPlayer) {
                        CombatTracker tracker = AdaptiveMobs.getCombatTracker();
                        tracker.recordEnvironmentalKill(directPlayer, entity, damageSource);
                    }
                }
            }
        });
        
        // Track shield blocks
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            if (entity instanceof ServerPlayer player) {
                if (player.m_21254_()) {
                    CombatTracker tracker = AdaptiveMobs.getCombatTracker();
                    tracker.recordShieldBlock(player);
                }
            }
            // A hit by a projectile that a player shot is that player's ranged attack.
            if (source.m_7640_() instanceof Projectile && source.m_7639_() instanceof ServerPlayer shooter) {
                AdaptiveMobs.getCombatTracker().recordAttack(shooter, entity, source);
                if (entity instanceof Mob mob) {
                    AdaptiveMobs.getAdaptationManager().tryAdapt(mob, shooter);
                }
            }
            // Returning true never cancels damage. This hook only records blocks and ranged hits.
            return true;
        });
    }
    
    private static void registerTickEvents() {
        // Track player movement for jump-crit detection
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            CombatTracker tracker = AdaptiveMobs.getCombatTracker();
            
            // The loop visits every online player on every server tick. The checks below decide
            // which players get tracked.
            for (ServerPlayer player : server.m_6846_().m_11314_()) {
                // Only track movement for players in active combat
                // Check every half second for efficiency
                if (player.f_19797_ % 10 == 0) {
                    // Simple check - if player has recently interacted with combat
                    if (player.m_21214_() != null || isInCombat(player)) {
                        tracker.trackMovement(player);
                    }
                }
            }
        });
    }
    
    private static boolean isInCombat(ServerPlayer player) {
        // Simple combat detection
        // Using a basic tick-based timeout (5 seconds = 100 ticks)
        return player.m_21225_() != null &&
               player.f_19797_ - player.m_21215_() < 100;
    }
}
