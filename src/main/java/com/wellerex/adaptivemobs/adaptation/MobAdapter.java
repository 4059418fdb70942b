package com.wellerex.adaptivemobs.adaptation;

import com.wellerex.adaptivemobs.tracking.PlayerCombatProfile;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

/**
 * Implementations return from adapt and reset without change when the mob is not their type.
 */
public interface MobAdapter {
    /**
     * Each speed attribute's base value from before the mod first changed it, dropped with its mob.
     */
    Map<AttributeInstance, Double> ORIGINAL_BASES = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * The base value the attribute had before any adaptation; the first call notes the current one.
     */
    static double originalBase(AttributeInstance attribute) {
        return ORIGINAL_BASES.computeIfAbsent(attribute, AttributeInstance::m_22115_);
    }

    /**
     * Apply combat adaptations to a mob based on player's combat profile
     */
    void adapt(Mob mob, ServerPlayer player, PlayerCombatProfile profile);
    
    /**
     * Reset the mob's adapted attributes to default values
     */
    void reset(Mob mob);
    
    /**
     * Check if this adapter can handle the given mob type
     */
    boolean canAdapt(Mob mob);
}
