/*
 * Keeps one in-memory combat session per player UUID. Sessions are opened by startCombatSession
 * and removed by endCombatSession or by cleanup. Each record method looks up the session through
 * the player's m_20148_ value and does nothing when none is open, so counting only happens between
 * start and end. Sessions collect per-item attack counts, sprint and sneak counts, block
 * placements and health changes. The analyze and is methods classify the player from those counts.
 */
package com.wellerex.adaptivemobs.tracking;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.phys.Vec3;

/**
 * Tracks advanced combat metrics like weapon preferences and building behaviors
 */
public class AdvancedCombatAnalyzer {
    
    /**
     * Result of analyzeWeaponPreference. UNKNOWN covers three cases: no session, no recorded
     * items, or only items outside the five weapon classes checked there.
     */
    public enum WeaponPreference {
        SWORD, AXE, BOW, CROSSBOW, TRIDENT, MELEE_GENERAL, RANGED_GENERAL, UNKNOWN
    }
    
    /**
     * Per-player counters with public fields that the analyzer's record methods update directly.
     */
    public static class CombatSession {
        public final UUID playerId;
        public final UUID initialTargetId;
        public final long startTime;
        
        // Weapon tracking
        public final Map<Item, Integer> weaponUsage = new HashMap<>();
        public int sprintAttacks = 0;
        public int sneakAttacks = 0;
        
        // Building tracking
        public int blocksPlaced = 0;
        /**
         * Holds the f_82480_ value of the first placement. 0 doubles as the "not set" marker, so a
         * start value of exactly 0 is replaced by the next placement.
         */
        public double towerStartY = 0;
        /**
         * Largest whole-number rise above towerStartY seen so far. It only grows, so lower
         * placements never shrink it.
         */
        public int towerHeight = 0;
        public Vec3 lastBlockPosition = null;
        
        // Combat state
        public float damageTaken = 0;
        public float healthRegenerated = 0;
        
        /**
         * targetId stays the first target of the fight, because startCombatSession never replaces
         * an open session.
         */
        public CombatSession(UUID playerId, UUID targetId) {
            this.playerId = playerId;
            this.initialTargetId = targetId;
            this.startTime = System.currentTimeMillis();
        }
        
        public void recordWeapon(ItemStack weapon) {
            // When m_41619_ reports true, the stack adds nothing.
            if (weapon.m_41619_()) return;
            Item item = weapon.m_41720_();
            // Counts one use for this m_41720_ item, starting at 1 the first time the item
            // appears.
            weaponUsage.merge(item, 1, Integer::sum);
        }
        
        /**
         * Only weapon records feed this total. isAggressivePlayer and isStealthPlayer divide
         * sprint and sneak counts by it.
         */
        public int getTotalAttacks() {
            return weaponUsage.values().stream().mapToInt(Integer::intValue).sum();
        }
        
        @Override
        public void finalize() {
        }
    }
    
    private final Map<UUID, CombatSession> activeSessions = new HashMap<>();
    
    public void startCombatSession(ServerPlayer player, LivingEntity target) {
        UUID playerId = player.m_20148_();
        // An existing session is left as is, so repeated calls during one fight keep its counters
        // and startTime.
        if (!activeSessions.containsKey(playerId)) {
            activeSessions.put(playerId, new CombatSession(playerId, target.m_20148_()));
        }
    }
    
    public void endCombatSession(ServerPlayer player) {
        // After removal, record calls for this player are ignored until a new session starts.
        CombatSession session = activeSessions.remove(player.m_20148_());
        if (session != null) {
            session.finalize();
        }
    }
    
    /**
     * Returns the live session object, or null when none is open.
     */
    public CombatSession getSession(UUID playerId) {
        return activeSessions.get(playerId);
    }
    
    public void recordWeaponUsed(ServerPlayer player, ItemStack weapon) {
        CombatSession session = activeSessions.get(player.m_20148_());
        if (session != null) {
            session.recordWeapon(weapon);
        }
    }
    
    public void recordSprintAttack(ServerPlayer player) {
        CombatSession session = activeSessions.get(player.m_20148_());
        if (session != null) {
            session.sprintAttacks++;
        }
    }
    
    public void recordSneakAttack(ServerPlayer player) {
        CombatSession session = activeSessions.get(player.m_20148_());
        if (session != null) {
            session.sneakAttacks++;
        }
    }
    
    public void recordBlockPlacement(ServerPlayer player, Vec3 position) {
        CombatSession session = activeSessions.get(player.m_20148_());
        if (session != null) {
            session.blocksPlaced++;
            session.lastBlockPosition = position;
            
            // Track tower building
            if (session.towerStartY == 0) {
                // The first placement fixes the base; later placements only count when they are
                // above it.
                session.towerStartY = position.f_82480_;
            } else if (position.f_82480_ > session.towerStartY) {
                // Example: start 64.0 and a placement at 67.5 give (int)3.5 = 3. That is enough
                // for isToweringPlayer.
                session.towerHeight = Math.max(session.towerHeight, (int)(position.f_82480_ - session.towerStartY));
            }
        }
    }
    
    public void recordHealthChange(ServerPlayer player, float oldHealth, float newHealth) {
        CombatSession session = activeSessions.get(player.m_20148_());
        if (session != null) {
            // Equal values take the else branch and add 0.
            if (newHealth < oldHealth) {
                session.damageTaken += (oldHealth - newHealth);
            } else {
                session.healthRegenerated += (newHealth - oldHealth);
            }
        }
    }
    
    public WeaponPreference analyzeWeaponPreference(ServerPlayer player) {
        CombatSession session = activeSessions.get(player.m_20148_());
        if (session == null || session.weaponUsage.isEmpty()) {
            return WeaponPreference.UNKNOWN;
        }
        
        int swordCount = 0, axeCount = 0, bowCount = 0, crossbowCount = 0, tridentCount = 0;
        
        // Items that are not one of the five weapon classes are not counted in any bucket.
        for (var entry : session.weaponUsage.entrySet()) {
            Item item = entry.getKey();
            int count = entry.getValue();
            
            if (item instanceof SwordItem) {
                swordCount += count;
            } else if (item instanceof AxeItem) {
                axeCount += count;
            } else if (item instanceof BowItem) {
                bowCount += count;
            } else if (item instanceof CrossbowItem) {
                crossbowCount += count;
            } else if (item instanceof TridentItem) {
                tridentCount += count;
            }
        }
        
        // Determine preference by highest usage
        int totalMelee = swordCount + axeCount;
        int totalRanged = bowCount + crossbowCount + tridentCount;
        
        // Reached when every recorded item fell outside the five classes.
        if (totalMelee == 0 && totalRanged == 0) {
            return WeaponPreference.UNKNOWN;
        }
        
        // Check for dominant specific weapons
        if (swordCount > axeCount && swordCount > totalRanged) {
            // Example: sword 4, axe 2, bow 3 gives SWORD, since 4 beats both axe 2 and ranged 3.
            // Sword 3, axe 3, bow 2 has no specific winner and falls through to MELEE_GENERAL (6 >
            // 2).
            return WeaponPreference.SWORD;
        }
        if (axeCount > swordCount && axeCount > totalRanged) {
            return WeaponPreference.AXE;
        }
        if (bowCount > crossbowCount && bowCount > totalMelee) {
            return WeaponPreference.BOW;
        }
        if (crossbowCount > bowCount && crossbowCount > totalMelee) {
            return WeaponPreference.CROSSBOW;
        }
        // Trident must beat bow and crossbow individually, and all melee. If nothing above
        // returns, a melee/ranged tie such as 2 and 2 yields RANGED_GENERAL.
        if (tridentCount > bowCount && tridentCount > crossbowCount && tridentCount > totalMelee) {
            return WeaponPreference.TRIDENT;
        }
        
        // Check general preference
        return totalMelee > totalRanged ? WeaponPreference.MELEE_GENERAL : WeaponPreference.RANGED_GENERAL;
    }
    
    public boolean isToweringPlayer(ServerPlayer player) {
        CombatSession session = activeSessions.get(player.m_20148_());
        // True once a placement rises at least 3 whole units above towerStartY.
        return session != null && session.towerHeight >= 3;
    }
    
    public boolean isAggressivePlayer(ServerPlayer player) {
        CombatSession session = activeSessions.get(player.m_20148_());
        if (session == null) return false;
        
        int totalAttacks = session.getTotalAttacks();
        if (totalAttacks == 0) return false;
        
        // Example: 3 sprint attacks over 5 weapon records gives 0.6, which returns true. Exactly
        // half returns false.
        double sprintRatio = (double) session.sprintAttacks / totalAttacks;
        return sprintRatio > 0.5;
    }
    
    public boolean isStealthPlayer(ServerPlayer player) {
        CombatSession session = activeSessions.get(player.m_20148_());
        if (session == null) return false;
        
        int totalAttacks = session.getTotalAttacks();
        if (totalAttacks == 0) return false;
        
        // Strictly above 0.3: 3 of 10 returns false, 4 of 10 returns true.
        double sneakRatio = (double) session.sneakAttacks / totalAttacks;
        return sneakRatio > 0.3;
    }
    
    public void cleanup() {
        // Remove old sessions (older than 5 minutes)
        long now = System.currentTimeMillis();
        // Age is measured from startTime, not last activity. A session older than 300000 ms is
        // dropped even if it is still being recorded to.
        activeSessions.entrySet().removeIf(entry -> 
            (now - entry.getValue().startTime) > 300000);
    }
}
