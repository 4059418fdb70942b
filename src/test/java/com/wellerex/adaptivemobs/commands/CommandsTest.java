/*
 * Runs /adaptivemobs subcommands through Game and checks the exact lines sent back. Profile and
 * stats tests seed action/count pairs, then read the rendered report. Reset and the two switches
 * are also checked in the JSON files written under Game.CONFIG. Permission and source rules are
 * checked with a player joined with false and with the server console.
 */
package com.wellerex.adaptivemobs.commands;

import static com.wellerex.adaptivemobs.tracking.CombatAction.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellerex.adaptivemobs.AdaptiveMobs;
import com.wellerex.adaptivemobs.Game;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.Test;

/** The /adaptivemobs commands, typed as a player or at the server console. */
class CommandsTest {
    @Test
    void profileCountsDownToAdaptation() {
        Game game = Game.start();
        // A new profile reports ten actions to go, so adaptation waits for ten recorded actions.
        assertTrue(game.run("am profile").contains("Status: 10 more actions until adaptation"));
        // Ten hits on a zombie one block away record ten melee attacks, which is enough to flip
        // the status line.
        game.hit(game.spawn(new Zombie(game.level), 1, 0), 10);
        List<String> profile = game.run("am profile");
        assertEquals(List.of("=== Combat Profile ===", "Total Actions: 10", "Combat Style: Pure Melee",
                "Movement: NEUTRAL", "Status: Mobs are adapting to you!"), profile);
    }

    @Test
    void statsTagActiveAndNearRatiosAndListTheActiveAdaptations() {
        Game game = Game.start();
        // Ten actions in all: melee is 5 of 5 attacks, shield 3 of 10 and jump crits 2 of 10, and
        // each stats line shows that share against its threshold.
        game.newProfile(MELEE_ATTACK, 5, SHIELD_BLOCK, 3, JUMP_CRIT, 2);
        List<String> stats = game.run("am stats");
        assertTrue(stats.contains("  Melee: 100% / 60% [ACTIVE]"));
        // 30% against a 40% threshold is tagged NEAR, while 20% against 30% below gets no tag.
        assertTrue(stats.contains("  Shield Usage: 30% / 40% [NEAR]"));
        assertTrue(stats.contains("  Jump Crits: 20% / 30%"));
        assertEquals("  - Mobs counter melee attacks", stats.get(stats.size() - 1));
        assertEquals("Active Adaptations:", stats.get(stats.size() - 2));

        // Nine actions fall one short of ten, so the adaptation list is dropped even at 100%
        // melee.
        game.newProfile(MELEE_ATTACK, 9);
        assertFalse(game.run("am stats").contains("Active Adaptations:"));
    }

    @Test
    void combatStyleRulesApplyInOrder() {
        Game game = Game.start();
        // Each row is the expected label followed by action/count pairs. The first row also meets
        // the second row's shield share (4 of 10) yet expects the crit label. The last two rows
        // differ only by three environmental kills.
        Object[][] cases = {
                {"Aggressive Melee (Crit-focused)", MELEE_ATTACK, 3, JUMP_CRIT, 3, SHIELD_BLOCK, 4},
                {"Defensive Melee (Shield-tank)", MELEE_ATTACK, 6, SHIELD_BLOCK, 4},
                {"Kiting Archer", RANGED_ATTACK, 8, BACK_PEDAL, 2},
                {"Ranged Specialist", RANGED_ATTACK, 8, MELEE_ATTACK, 2},
                {"Hybrid Fighter", RANGED_ATTACK, 5, MELEE_ATTACK, 5},
                {"Tactical (Environmental)", MELEE_ATTACK, 7, RANGED_ATTACK, 3, ENVIRONMENTAL_KILL, 3},
                {"Developing...", MELEE_ATTACK, 7, RANGED_ATTACK, 3},
        };
        for (Object[] c : cases) {
            game.newProfile(java.util.Arrays.copyOfRange(c, 1, c.length));
            assertTrue(game.run("am profile").contains("Combat Style: " + c[0]), (String) c[0]);
        }
    }

    @Test
    void resetClearsTheProfileAndSavesIt() throws Exception {
        Game game = Game.start();
        game.newProfile(MELEE_ATTACK, 12);
        assertEquals("Your combat profile has been reset!", game.run("am reset").get(0));
        assertEquals(0, game.profile().getTotalActions());
        // Reset saves at once, and the check expects the pretty-printed form with a space after
        // the colon.
        assertTrue(Files.readString(Game.CONFIG.resolve("adaptive-mobs-profiles.json")).contains("\"totalActions\": 0"));
    }

    @Test
    void debugAndToggleAreForOperatorsAndSaved() throws Exception {
        Game game = Game.start();
        // Debug starts disabled, so the first call enables it, and the change lands in
        // adaptive-mobs.json.
        assertEquals(List.of("Debug mode: ENABLED"), game.run("am debug"));
        assertTrue(Files.readString(Game.CONFIG.resolve("adaptive-mobs.json")).contains("\"debugMode\": true"));
        assertEquals(List.of("Debug mode: DISABLED"), game.run("adaptivemobs debug"));
        assertEquals(List.of("Adaptive Mobs: DISABLED"), game.run("am toggle"));
        assertFalse(AdaptiveMobs.getConfig().isEnabled());
        assertTrue(Files.readString(Game.CONFIG.resolve("adaptive-mobs.json")).contains("\"enabled\": false"));
        assertEquals(List.of("Adaptive Mobs: ENABLED"), game.run("am toggle"));

        // Bob, joined with false, gets the unknown-command reply, so toggle is hidden from him
        // rather than refused, and the setting stays enabled.
        ServerPlayer bob = game.server.join("Bob", false);
        game.server.runCommand(bob.createCommandSourceStack(), "am toggle");
        assertEquals(List.of("Unknown or incomplete command: am toggle"), bob.messages);
        assertTrue(AdaptiveMobs.getConfig().isEnabled());
    }

    @Test
    void theConsoleIsNoPlayerAndUnknownCommandsFail() {
        Game game = Game.start();
        // From the console the command returns 0, and the refusal goes to the console's messages
        // rather than to any player.
        assertEquals(0, game.server.runCommand(game.server.createCommandSourceStack(), "am profile"));
        assertEquals(List.of("This command can only be used by players"), game.server.consoleMessages);
        assertEquals(List.of("Unknown or incomplete command: am fly"), game.run("am fly"));
    }
}
