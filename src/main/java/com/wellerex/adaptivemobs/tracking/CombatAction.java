package com.wellerex.adaptivemobs.tracking;

/**
 * Records discrete combat actions for behavioral analysis.
 */
public enum CombatAction {
    MELEE_ATTACK,
    RANGED_ATTACK,
    SHIELD_BLOCK,
    JUMP_CRIT,
    ENVIRONMENTAL_KILL,
    STRAFE_LEFT,
    STRAFE_RIGHT,
    BACK_PEDAL,
    RUSH_FORWARD,
    /**
     * CIRCLE_STRAFE and HIT_AND_RUN are not tallied by PlayerCombatProfile.recalculateRatios.
     */
    CIRCLE_STRAFE,
    HIT_AND_RUN
}
