/*
 * Registers an "adaptivemobs" command tree, with "am" as an alias, whose subcommands read or
 * change state held by AdaptiveMobs: the combat tracker's per-player profiles and the shared
 * config. Profile, stats and reset first require the source to be a ServerPlayer, then fetch that
 * player's profile and send back lines of styled text built from its ratios, flags and the config
 * thresholds. Debug and toggle flip a boolean on the config and report the new state, while help
 * only sends text. Each handler returns 1 on success and 0 when a player-only subcommand is run by
 * another source.
 */
package com.wellerex.adaptivemobs.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.wellerex.adaptivemobs.AdaptiveMobs;
import com.wellerex.adaptivemobs.tracking.PlayerCombatProfile;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Commands for viewing and managing the adaptive mob system.
 */
public class AdaptiveMobsCommands {
    
    /**
     * Every subcommand node ends in executes with no arguments, so each handler receives only the
     * source; permission guards sit on the debug and toggle nodes alone, so no guard is attached
     * to profile, stats, reset or help.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The main tree must be registered before the alias below, because the alias redirects to
        // the node found by looking up the "adaptivemobs" child of the root; registering the alias
        // first would leave no child to look up, and with the redirect in place "/am profile" and
        // the rest resolve through the same subcommands.
        dispatcher.register(
            Commands.m_82127_("adaptivemobs")
                .then(Commands.m_82127_("profile")
                    .executes(context -> showProfile(context.getSource())))
                .then(Commands.m_82127_("stats")
                    .executes(context -> showDetailedStats(context.getSource())))
                .then(Commands.m_82127_("reset")
                    .executes(context -> resetProfile(context.getSource())))
                .then(Commands.m_82127_("debug")
                    .requires(source -> source.m_6761_(2)) // OP level 2
                    .executes(context -> toggleDebug(context.getSource())))
                .then(Commands.m_82127_("toggle")
                    .requires(source -> source.m_6761_(2))
                    .executes(context -> toggleMod(context.getSource())))
                .then(Commands.m_82127_("help")
                    .executes(context -> showHelp(context.getSource())))
        );
        
        // Alias
        dispatcher.register(
            Commands.m_82127_("am")
                .redirect(dispatcher.getRoot().getChild("adaptivemobs"))
        );
    }
    
    /**
     * Shows the player's combat profile.
     */
    private static int showProfile(CommandSourceStack source) {
        // Profiles are per player, so a source that is not a ServerPlayer gets a failure message
        // and result 0 before the tracker is touched.
        if (!(source.m_81373_() instanceof ServerPlayer player)) {
            source.m_81352_(Component.m_237113_("This command can only be used by players"));
            return 0;
        }
        
        var tracker = AdaptiveMobs.getCombatTracker();
        var profile = tracker.getProfile(player);
        
        // The second argument is false for these personal readouts and true only in the two toggle
        // handlers.
        source.m_288197_(() -> Component.m_237113_("=== Combat Profile ===").m_130940_(ChatFormatting.GOLD), false);
        source.m_288197_(() -> Component.m_237113_("Total Actions: ").m_130940_(ChatFormatting.GRAY)
            .m_7220_(Component.m_237113_(String.valueOf(profile.getTotalActions())).m_130940_(ChatFormatting.WHITE)), false);
        
        // Combat style
        String combatStyle = determineCombatStyle(profile);
        // The style string is computed once above this call, so the supplier captures a fixed
        // value instead of re-evaluating the profile.
        source.m_288197_(() -> Component.m_237113_("Combat Style: ").m_130940_(ChatFormatting.GRAY)
            .m_7220_(Component.m_237113_(combatStyle).m_130940_(ChatFormatting.AQUA)), false);
        
        // Movement pattern
        source.m_288197_(() -> Component.m_237113_("Movement: ").m_130940_(ChatFormatting.GRAY)
            .m_7220_(Component.m_237113_(profile.getDominantMovementPattern().name()).m_130940_(ChatFormatting.GREEN)), false);
        
        if (profile.hasEnoughData()) {
            source.m_288197_(() -> Component.m_237113_("Status: ").m_130940_(ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_("Mobs are adapting to you!").m_130940_(ChatFormatting.RED)), false);
        } else {
            // The count is the config minimum minus the profile's current total; for example a
            // minimum of 50 with 38 actions shows "12 more actions until adaptation". It is held
            // in a local so the supplier can capture it.
            int remaining = AdaptiveMobs.getConfig().getMinActionsForAdaptation() - profile.getTotalActions();
            source.m_288197_(() -> Component.m_237113_("Status: ").m_130940_(ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_(remaining + " more actions until adaptation").m_130940_(ChatFormatting.YELLOW)), false);
        }
        
        return 1;
    }
    
    /**
     * Shows detailed statistics about the player's combat patterns.
     */
    private static int showDetailedStats(CommandSourceStack source) {
        if (!(source.m_81373_() instanceof ServerPlayer player)) {
            source.m_81352_(Component.m_237113_("This command can only be used by players"));
            return 0;
        }
        
        var tracker = AdaptiveMobs.getCombatTracker();
        var profile = tracker.getProfile(player);
        var config = AdaptiveMobs.getConfig();
        
        source.m_288197_(() -> Component.m_237113_("=== Detailed Combat Stats ===").m_130940_(ChatFormatting.GOLD), false);
        source.m_288197_(() -> Component.m_237113_(""), false);
        
        // Attack Type Breakdown
        source.m_288197_(() -> Component.m_237113_("Attack Preferences:").m_130940_(ChatFormatting.YELLOW), false);
        // Each ratio is paired with its own config threshold, and formatStat turns both into whole
        // percentages and colours the line by how close the ratio is.
        source.m_288197_(() -> formatStat("Melee", profile.getMeleeRatio(), config.getMeleeThreshold()), false);
        source.m_288197_(() -> formatStat("Ranged", profile.getRangedRatio(), config.getRangedThreshold()), false);
        source.m_288197_(() -> Component.m_237113_(""), false);
        
        // Technique Statistics
        source.m_288197_(() -> Component.m_237113_("Techniques:").m_130940_(ChatFormatting.YELLOW), false);
        source.m_288197_(() -> formatStat("Shield Usage", profile.getShieldUsageRatio(), config.getShieldThreshold()), false);
        source.m_288197_(() -> formatStat("Jump Crits", profile.getJumpCritRatio(), config.getJumpCritThreshold()), false);
        source.m_288197_(() -> formatStat("Env. Kills", profile.getEnvironmentalKillRatio(), config.getEnvironmentalKillThreshold()), false);
        
        // Adaptations
        if (profile.hasEnoughData()) {
            // The adaptation list appears only once the profile has enough data, and each line
            // below depends on a separate profile predicate, so several or none may print.
            source.m_288197_(() -> Component.m_237113_(""), false);
            source.m_288197_(() -> Component.m_237113_("Active Adaptations:").m_130940_(ChatFormatting.RED), false);
            
            if (profile.prefersMelee()) {
                source.m_288197_(() -> Component.m_237113_("  - Mobs counter melee attacks").m_130940_(ChatFormatting.GRAY), false);
            }
            if (profile.prefersRanged()) {
                source.m_288197_(() -> Component.m_237113_("  - Mobs counter ranged attacks").m_130940_(ChatFormatting.GRAY), false);
            }
            if (profile.usesShieldFrequently()) {
                source.m_288197_(() -> Component.m_237113_("  - Mobs counter shield blocking").m_130940_(ChatFormatting.GRAY), false);
            }
            if (profile.usesJumpCritsFrequently()) {
                source.m_288197_(() -> Component.m_237113_("  - Mobs counter jump crits").m_130940_(ChatFormatting.GRAY), false);
            }
            if (profile.usesEnvironmentalKills()) {
                source.m_288197_(() -> Component.m_237113_("  - Mobs avoid environmental hazards").m_130940_(ChatFormatting.GRAY), false);
            }
        }
        
        return 1;
    }
    
    /**
     * Formats a stat as a percentage against its threshold.
     */
    private static Component formatStat(String name, double value, double threshold) {
        // The cast truncates rather than rounds, so a ratio of 0.299 shows as 29%.
        int percent = (int)(value * 100);
        int thresholdPercent = (int)(threshold * 100);
        
        ChatFormatting color;
        String indicator;
        
        // Checks run highest first: at or above the threshold is active, at or above 70% of it is
        // near, otherwise green with no tag. With value 0.4 and threshold 0.5, 0.4 is below 0.5
        // but at least 0.35, so the line reads "40% / 50% [NEAR]" with the value and tag in
        // yellow.
        if (value >= threshold) {
            color = ChatFormatting.RED;
            indicator = " [ACTIVE]";
        } else if (value >= threshold * 0.7) {
            color = ChatFormatting.YELLOW;
            indicator = " [NEAR]";
        } else {
            color = ChatFormatting.GREEN;
            indicator = "";
        }
        
        return Component.m_237113_("  " + name + ": ").m_130940_(ChatFormatting.GRAY)
            .m_7220_(Component.m_237113_(percent + "%").m_130940_(color))
            .m_7220_(Component.m_237113_(" / " + thresholdPercent + "%").m_130940_(ChatFormatting.DARK_GRAY))
            .m_7220_(Component.m_237113_(indicator).m_130940_(color));
    }
    
    /**
     * Resets the player's combat profile.
     */
    private static int resetProfile(CommandSourceStack source) {
        if (!(source.m_81373_() instanceof ServerPlayer player)) {
            source.m_81352_(Component.m_237113_("This command can only be used by players"));
            return 0;
        }
        
        var tracker = AdaptiveMobs.getCombatTracker();
        // Reset is keyed by the player's m_20148_() value rather than by the player object that
        // getProfile takes.
        tracker.resetProfile(player.m_20148_());
        
        source.m_288197_(() -> Component.m_237113_("Your combat profile has been reset!")
            .m_130940_(ChatFormatting.GREEN), false);
        source.m_288197_(() -> Component.m_237113_("Mobs will no longer adapt until you build up new combat data.")
            .m_130940_(ChatFormatting.GRAY), false);
        
        return 1;
    }
    
    /**
     * Toggles debug mode.
     */
    private static int toggleDebug(CommandSourceStack source) {
        var config = AdaptiveMobs.getConfig();
        // Read, invert, write on the shared config; the new value is kept in a local so the
        // message supplier captures exactly the state just set.
        boolean newState = !config.isDebugMode();
        config.setDebugMode(newState);
        
        // Passing true here, unlike the personal readouts, is shared by both toggle reports.
        source.m_288197_(() -> Component.m_237113_("Debug mode: " + (newState ? "ENABLED" : "DISABLED"))
            .m_130940_(newState ? ChatFormatting.GREEN : ChatFormatting.RED), true);
        
        return 1;
    }
    
    /**
     * Toggles the mod on/off.
     */
    private static int toggleMod(CommandSourceStack source) {
        var config = AdaptiveMobs.getConfig();
        boolean newState = !config.isEnabled();
        // Same flip pattern as toggleDebug, applied to the enabled flag.
        config.setEnabled(newState);
        
        source.m_288197_(() -> Component.m_237113_("Adaptive Mobs: " + (newState ? "ENABLED" : "DISABLED"))
            .m_130940_(newState ? ChatFormatting.GREEN : ChatFormatting.RED), true);
        
        return 1;
    }
    
    /**
     * Shows help information.
     */
    private static int showHelp(CommandSourceStack source) {
        // Help lists the short /am forms, which resolve through the alias redirect, and marks
        // toggle and debug as OP only to match the level-2 guards on those nodes.
        source.m_288197_(() -> Component.m_237113_("=== Adaptive Mobs Commands ===").m_130940_(ChatFormatting.GOLD), false);
        source.m_288197_(() -> Component.m_237113_("/am profile").m_130940_(ChatFormatting.AQUA)
            .m_7220_(Component.m_237113_(" - View your combat profile summary").m_130940_(ChatFormatting.GRAY)), false);
        source.m_288197_(() -> Component.m_237113_("/am stats").m_130940_(ChatFormatting.AQUA)
            .m_7220_(Component.m_237113_(" - View detailed combat statistics").m_130940_(ChatFormatting.GRAY)), false);
        source.m_288197_(() -> Component.m_237113_("/am reset").m_130940_(ChatFormatting.AQUA)
            .m_7220_(Component.m_237113_(" - Reset your combat profile").m_130940_(ChatFormatting.GRAY)), false);
        source.m_288197_(() -> Component.m_237113_("/am toggle").m_130940_(ChatFormatting.AQUA)
            .m_7220_(Component.m_237113_(" - Toggle mod on/off (OP only)").m_130940_(ChatFormatting.GRAY)), false);
        source.m_288197_(() -> Component.m_237113_("/am debug").m_130940_(ChatFormatting.AQUA)
            .m_7220_(Component.m_237113_(" - Toggle debug mode (OP only)").m_130940_(ChatFormatting.GRAY)), false);
        
        return 1;
    }
    
    /**
     * Determines the player's combat style description.
     */
    private static String determineCombatStyle(PlayerCombatProfile profile) {
        // Order decides the label: a melee ratio above 0.7 wins before ranged is looked at, and
        // within melee jump crits are checked before shield use, so a player doing both is
        // labelled crit-focused.
        if (profile.getMeleeRatio() > 0.7) {
            if (profile.usesJumpCritsFrequently()) {
                return "Aggressive Melee (Crit-focused)";
            }
            if (profile.usesShieldFrequently()) {
                return "Defensive Melee (Shield-tank)";
            }
            return "Pure Melee";
        }
        
        // The kiting movement pattern only refines the ranged label; it is never consulted for
        // melee or hybrid players.
        if (profile.getRangedRatio() > 0.7) {
            if (profile.getDominantMovementPattern() == PlayerCombatProfile.MovementPattern.KITING) {
                return "Kiting Archer";
            }
            return "Ranged Specialist";
        }
        
        // Both ratios must exceed 0.4; melee 0.5 with ranged 0.45 gives Hybrid Fighter, while
        // melee 0.5 with ranged 0.3 falls through. These cut-offs are fixed numbers, separate from
        // the config thresholds shown by formatStat.
        if (profile.getMeleeRatio() > 0.4 && profile.getRangedRatio() > 0.4) {
            return "Hybrid Fighter";
        }
        
        // The environmental label is reached only when no melee, ranged or hybrid rule matched,
        // and "Developing..." is returned when this check fails too.
        if (profile.usesEnvironmentalKills()) {
            return "Tactical (Environmental)";
        }
        
        return "Developing...";
    }
}
