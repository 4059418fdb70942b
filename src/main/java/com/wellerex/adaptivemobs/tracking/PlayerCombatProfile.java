/*
 * Holds one player's combat statistics: per-action weights, a bounded FIFO of recent actions, and
 * ratios plus a movement pattern computed from that FIFO. recordAction is the only path for new
 * data: it trims the window, adjusts weights, then recomputes derived values. applyDecay lowers
 * weights and ratios without touching the window. The threshold predicates compare the stored
 * ratios with configured limits. serialize and deserialize map the state to string keys, but the
 * window is not saved, so a loaded profile keeps its saved ratios until recordAction recomputes
 * them from a fresh window.
 */
package com.wellerex.adaptivemobs.tracking;

import com.wellerex.adaptivemobs.AdaptiveMobs;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stores combat behavior statistics for a single player.
 * Uses rolling windows to track recent behavior and detect changes.
 */
public class PlayerCombatProfile {
    private final UUID playerUuid;
    /**
     * recordAction and applyDecay keep weight changes within 0 and 1. Every action has an entry
     * from construction, so get() calls never unbox null.
     */
    private final Map<CombatAction, Double> actionWeights;
    /**
     * Oldest action at the head, newest at the tail. It holds at most maxHistorySize entries.
     */
    private final Deque<CombatAction> recentActions;
    /**
     * Read once at construction, so later config changes do not resize an existing profile.
     */
    private final int maxHistorySize;
    /**
     * Counts every recorded action ever, including the saved count after loading. Neither the
     * window nor decay reduces it.
     */
    private int totalActions;
    private long lastUpdateTime;

    // Computed ratios (updated on every recorded action)
    private double meleeRatio;
    /**
     * Melee and ranged are shares of attack actions only. Shield, jump crit and environmental
     * ratios are shares of the whole window.
     */
    private double rangedRatio;
    private double shieldUsageRatio;
    private double jumpCritRatio;
    private double environmentalKillRatio;
    /**
     * Stays NEUTRAL until the window holds a movement action. It keeps its last value while later
     * windows contain none.
     */
    private MovementPattern dominantMovementPattern;

    /**
     * Derived only from strafe, back-pedal and rush counts. The CIRCLE_STRAFE and HIT_AND_RUN
     * actions are not counted toward it.
     */
    public enum MovementPattern {
        AGGRESSIVE,
        KITING,
        CIRCLE_STRAFE,
        NEUTRAL
    }

    public PlayerCombatProfile(UUID playerUuid) {
        this.playerUuid = playerUuid;
        this.actionWeights = new EnumMap<>(CombatAction.class);
        this.maxHistorySize = AdaptiveMobs.getConfig().getProfileHistorySize();
        this.recentActions = new ArrayDeque<>(maxHistorySize);
        this.totalActions = 0;
        this.lastUpdateTime = System.currentTimeMillis();
        this.dominantMovementPattern = MovementPattern.NEUTRAL;

        // Initialize all action weights to 0
        for (CombatAction action : CombatAction.values()) {
            // Every constant gets an entry so later get() calls have a value to unbox.
            actionWeights.put(action, 0.0);
        }
    }

    /**
     * Record a combat action and update its weight.
     */
    public void recordAction(CombatAction action) {
        // Read on every call, so config changes apply to the next action.
        double learningSpeed = AdaptiveMobs.getConfig().getLearningSpeed();

        // Add to recent actions, removing oldest if at capacity
        if (recentActions.size() >= maxHistorySize) {
            CombatAction removed = recentActions.pollFirst();
            // pollFirst returns null only on an empty deque, which happens when maxHistorySize is
            // 0 or less.
            if (removed != null) {
                // Decay the removed action's weight slightly
                double oldWeight = actionWeights.get(removed);
                // Example: learning speed 0.1 takes an evicted weight of 0.3 down to 0.25, floored
                // at 0.
                actionWeights.put(removed, Math.max(0, oldWeight - learningSpeed * 0.5));
            }
        }
        recentActions.addLast(action);

        // Increase the action's weight, capped at 1.0
        double currentWeight = actionWeights.get(action);
        // Eviction runs first, so an action that evicts its own kind loses half a step and then
        // gains a full one. Example: 0.95 + 0.1 is capped to 1.0.
        actionWeights.put(action, Math.min(1.0, currentWeight + learningSpeed));

        totalActions++;
        lastUpdateTime = System.currentTimeMillis();

        // Recalculate derived metrics
        recalculateRatios();
    }

    /**
     * Recalculate all derived ratios from the recent action history.
     */
    private void recalculateRatios() {
        // Only reached after addLast, so size is at least 1 below and the divisions cannot be by
        // zero.
        if (recentActions.isEmpty()) {
            return;
        }

        int meleeCount = 0;
        int rangedCount = 0;
        int shieldCount = 0;
        int jumpCritCount = 0;
        int environmentalCount = 0;
        int strafeLeftCount = 0;
        int strafeRightCount = 0;
        int backPedalCount = 0;
        int rushCount = 0;

        // CIRCLE_STRAFE and HIT_AND_RUN have no case and are not counted.
        for (CombatAction action : recentActions) {
            switch (action) {
                case MELEE_ATTACK -> meleeCount++;
                case RANGED_ATTACK -> rangedCount++;
                case SHIELD_BLOCK -> shieldCount++;
                case JUMP_CRIT -> jumpCritCount++;
                case ENVIRONMENTAL_KILL -> environmentalCount++;
                case STRAFE_LEFT -> strafeLeftCount++;
                case STRAFE_RIGHT -> strafeRightCount++;
                case BACK_PEDAL -> backPedalCount++;
                case RUSH_FORWARD -> rushCount++;
            }
        }

        int size = recentActions.size();
        int combatActions = meleeCount + rangedCount;

        // With no attacks in the window, melee and ranged ratios keep their previous values.
        if (combatActions > 0) {
            meleeRatio = (double) meleeCount / combatActions;
            rangedRatio = (double) rangedCount / combatActions;
        }

        // Example: 5 shield blocks in a window of 20 gives 0.25.
        shieldUsageRatio = (double) shieldCount / size;
        jumpCritRatio = (double) jumpCritCount / size;
        environmentalKillRatio = (double) environmentalCount / size;

        // Determine dominant movement pattern
        int totalMovement = strafeLeftCount + strafeRightCount + backPedalCount + rushCount;
        if (totalMovement > 0) {
            // Circle strafing is checked first. Example: left 4, right 4, back 1, rush 1 gives
            // total 10 and 4 > 3 → CIRCLE_STRAFE. Left 4, right 3, back 2, rush 1 matches none of
            // the conditions → NEUTRAL.
            int circleStrafe = Math.min(strafeLeftCount, strafeRightCount);
            if (circleStrafe > totalMovement * 0.3) {
                dominantMovementPattern = MovementPattern.CIRCLE_STRAFE;
            } else if (backPedalCount > totalMovement * 0.4) {
                dominantMovementPattern = MovementPattern.KITING;
            } else if (rushCount > totalMovement * 0.4) {
                dominantMovementPattern = MovementPattern.AGGRESSIVE;
            } else {
                dominantMovementPattern = MovementPattern.NEUTRAL;
            }
        }
    }

    /**
     * Apply decay to all weights. Called periodically to allow profile to fade.
     */
    public void applyDecay() {
        // Weights drop by the full rate and ratios by a tenth of it. Example: rate 0.05 moves a
        // weight from 0.5 to 0.45 and a ratio from 0.6 to 0.595. The next recordAction recomputes
        // ratios from the window.
        double decayRate = AdaptiveMobs.getConfig().getDecayRate();
        for (CombatAction action : CombatAction.values()) {
            double current = actionWeights.get(action);
            actionWeights.put(action, Math.max(0, current - decayRate));
        }

        // Also decay derived ratios
        meleeRatio = Math.max(0, meleeRatio - decayRate * 0.1);
        rangedRatio = Math.max(0, rangedRatio - decayRate * 0.1);
        shieldUsageRatio = Math.max(0, shieldUsageRatio - decayRate * 0.1);
        jumpCritRatio = Math.max(0, jumpCritRatio - decayRate * 0.1);
        environmentalKillRatio = Math.max(0, environmentalKillRatio - decayRate * 0.1);
    }

    // Getters
    public UUID getPlayerUuid() { return playerUuid; }
    public double getMeleeRatio() { return meleeRatio; }
    public double getRangedRatio() { return rangedRatio; }
    public double getShieldUsageRatio() { return shieldUsageRatio; }
    public double getJumpCritRatio() { return jumpCritRatio; }
    public double getEnvironmentalKillRatio() { return environmentalKillRatio; }
    public MovementPattern getDominantMovementPattern() { return dominantMovementPattern; }
    public int getTotalActions() { return totalActions; }

    /**
     * Check if we have enough data to make adaptive decisions.
     */
    public boolean hasEnoughData() {
        // Counts loaded actions too, so a restored profile can qualify without new actions.
        return totalActions >= AdaptiveMobs.getConfig().getMinActionsForAdaptation();
    }

    /**
     * Get the weight for a specific action.
     */
    public double getActionWeight(CombatAction action) {
        return actionWeights.getOrDefault(action, 0.0);
    }

    /**
     * Check if player prefers ranged combat.
     */
    public boolean prefersRanged() {
        // The limits are inclusive: a ratio equal to the threshold counts as a preference.
        return rangedRatio >= AdaptiveMobs.getConfig().getRangedThreshold();
    }

    /**
     * Check if player prefers melee combat.
     */
    public boolean prefersMelee() {
        return meleeRatio >= AdaptiveMobs.getConfig().getMeleeThreshold();
    }

    /**
     * Check if player frequently uses shields.
     */
    public boolean usesShieldFrequently() {
        return shieldUsageRatio >= AdaptiveMobs.getConfig().getShieldThreshold();
    }

    /**
     * Check if player frequently performs jump crits.
     */
    public boolean usesJumpCritsFrequently() {
        return jumpCritRatio >= AdaptiveMobs.getConfig().getJumpCritThreshold();
    }

    /**
     * Check if player frequently uses environmental kills.
     */
    public boolean usesEnvironmentalKills() {
        return environmentalKillRatio >= AdaptiveMobs.getConfig().getEnvironmentalKillThreshold();
    }

    /**
     * Serialize this profile for saving to disk.
     */
    public Map<String, Object> serialize() {
        Map<String, Object> data = new HashMap<>();
        // Keys must match the strings deserialize reads.
        data.put("playerUuid", playerUuid.toString());
        data.put("totalActions", totalActions);
        data.put("meleeRatio", meleeRatio);
        data.put("rangedRatio", rangedRatio);
        data.put("shieldUsageRatio", shieldUsageRatio);
        data.put("jumpCritRatio", jumpCritRatio);
        data.put("environmentalKillRatio", environmentalKillRatio);
        data.put("dominantMovementPattern", dominantMovementPattern.name());

        Map<String, Double> weights = new HashMap<>();
        for (Map.Entry<CombatAction, Double> entry : actionWeights.entrySet()) {
            weights.put(entry.getKey().name(), entry.getValue());
        }
        // Weights are stored under enum names so deserialize can map them back with valueOf.
        data.put("actionWeights", weights);

        return data;
    }

    /**
     * Deserialize a profile from saved data.
     */
    @SuppressWarnings("unchecked")
    public static PlayerCombatProfile deserialize(Map<String, Object> data) {
        // A missing or non-string field throws here or below, and the whole entry fails.
        UUID uuid = UUID.fromString((String) data.get("playerUuid"));
        // The new profile takes its history size from the current config, not the saved data.
        PlayerCombatProfile profile = new PlayerCombatProfile(uuid);

        // Numbers are cast through Number, so any parsed numeric type converts.
        profile.totalActions = ((Number) data.get("totalActions")).intValue();
        profile.meleeRatio = ((Number) data.get("meleeRatio")).doubleValue();
        profile.rangedRatio = ((Number) data.get("rangedRatio")).doubleValue();
        profile.shieldUsageRatio = ((Number) data.get("shieldUsageRatio")).doubleValue();
        profile.jumpCritRatio = ((Number) data.get("jumpCritRatio")).doubleValue();
        profile.environmentalKillRatio = ((Number) data.get("environmentalKillRatio")).doubleValue();
        profile.dominantMovementPattern = MovementPattern.valueOf((String) data.get("dominantMovementPattern"));

        Map<String, Double> weights = (Map<String, Double>) data.get("actionWeights");
        // Names that match no CombatAction are skipped. Actions absent from the map keep the 0.0
        // set by the constructor.
        if (weights != null) {
            for (Map.Entry<String, Double> entry : weights.entrySet()) {
                try {
                    CombatAction action = CombatAction.valueOf(entry.getKey());
                    profile.actionWeights.put(action, entry.getValue());
                } catch (IllegalArgumentException ignored) {
                    // Unknown action, skip
                }
            }
        }

        return profile;
    }
}
