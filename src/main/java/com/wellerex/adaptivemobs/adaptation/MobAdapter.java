package com.wellerex.adaptivemobs.adaptation;

import com.wellerex.adaptivemobs.tracking.PlayerCombatProfile;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;

/**
 * Implementations return from adapt and reset without change when the mob is not their type.
 */
public interface MobAdapter {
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
