/*
 * Checks that combat profiles survive a restart. Profiles are written to
 * config/adaptive-mobs-profiles.json when a player leaves and when the server stops, and
 * Game.restart(), which keeps config/, reads them back. Hand-written files then show which entries
 * are kept when one names an unknown action, lacks fields or is cut short.
 */
package com.wellerex.adaptivemobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wellerex.adaptivemobs.tracking.CombatAction;
import com.wellerex.adaptivemobs.tracking.PlayerCombatProfile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** Profiles across restarts: made on join, written on leave and stop, restored on the next start. */
class ProfilesTest {
    private static final Path FILE = Game.CONFIG.resolve("adaptive-mobs-profiles.json");

    @Test
    void leavingAndStoppingWriteTheProfilesThatTheNextStartRestores() throws Exception {
        Game game = Game.start();
        // Fourteen actions: 0.75 and 0.25 match 6 and 2 out of the 8 attacks, and three strafes
        // each way give CIRCLE_STRAFE.
        game.newProfile(CombatAction.MELEE_ATTACK, 6, CombatAction.RANGED_ATTACK, 2,
                CombatAction.STRAFE_LEFT, 3, CombatAction.STRAFE_RIGHT, 3);
        // The file is deleted first, so its later presence proves that Bob leaving wrote it, even
        // though Bob recorded no actions.
        Files.delete(FILE);
        ServerPlayer bob = game.server.join("Bob", false);
        game.server.leave(bob);
        assertTrue(Files.readString(FILE).contains(bob.m_20148_().toString()));
        game.server.leave(game.player);
        // It is deleted again, so only stop can have written the file that the restart reads.
        Files.delete(FILE);
        game.server.stop();
        assertTrue(Files.exists(FILE));

        PlayerCombatProfile restored = Game.restart().profile();
        assertEquals(14, restored.getTotalActions());
        assertEquals(0.75, restored.getMeleeRatio());
        assertEquals(0.25, restored.getRangedRatio());
        assertEquals(PlayerCombatProfile.MovementPattern.CIRCLE_STRAFE, restored.getDominantMovementPattern());
        // MELEE_ATTACK's weight of 0.6 is twice STRAFE_RIGHT's 0.3, as six recordings are twice
        // three, and both come back from the file.
        assertEquals(0.6, restored.getActionWeight(CombatAction.MELEE_ATTACK), 1e-9);
        assertEquals(0.3, restored.getActionWeight(CombatAction.STRAFE_RIGHT), 1e-9);
    }

    @Test
    void anUnknownActionInTheFileIsSkipped() throws Exception {
        Game game = Game.start();
        String uuid = game.player.m_20148_().toString();
        // The server stops before the file is written, so stop's own save cannot overwrite the
        // hand-made content.
        game.server.stop();
        // TELEPORT is not a known action: the entry still loads with only that weight dropped, so
        // MELEE_ATTACK keeps 0.3 and the pattern stays KITING.
        Files.writeString(FILE, "[{\"playerUuid\": \"" + uuid + "\", \"totalActions\": 3, \"meleeRatio\": 1.0,"
                + " \"rangedRatio\": 0.0, \"shieldUsageRatio\": 0.0, \"jumpCritRatio\": 0.0,"
                + " \"environmentalKillRatio\": 0.0, \"dominantMovementPattern\": \"KITING\","
                + " \"actionWeights\": {\"TELEPORT\": 0.9, \"MELEE_ATTACK\": 0.3}}]");

        PlayerCombatProfile restored = Game.restart().profile();
        assertEquals(3, restored.getTotalActions());
        assertEquals(0.3, restored.getActionWeight(CombatAction.MELEE_ATTACK));
        assertEquals(PlayerCombatProfile.MovementPattern.KITING, restored.getDominantMovementPattern());
    }

    @Test
    void anEntryMissingAFieldIsSkippedAndATruncatedFileStillStarts() throws Exception {
        Game game = Game.start();
        String uuid = game.player.m_20148_().toString();
        game.server.stop();
        // The first entry, for a random UUID, has only two fields and is skipped; the player's
        // entry loads with 5 actions even though it has no actionWeights.
        Files.writeString(FILE, "[{\"playerUuid\": \"" + UUID.randomUUID() + "\", \"totalActions\": 3},"
                + " {\"playerUuid\": \"" + uuid + "\", \"totalActions\": 5, \"meleeRatio\": 1.0,"
                + " \"rangedRatio\": 0.0, \"shieldUsageRatio\": 0.0, \"jumpCritRatio\": 0.0,"
                + " \"environmentalKillRatio\": 0.0, \"dominantMovementPattern\": \"KITING\"}]");
        assertEquals(5, Game.restart().profile().getTotalActions());

        // Even with a truncated file the server still starts, and the player begins with an empty
        // profile of 0 actions.
        Files.writeString(FILE, "[{\"playerUuid\": \"" + uuid + "\", \"totalAct");
        assertEquals(0, Game.restart().profile().getTotalActions());
    }
}
