/*
 * Calls AdaptationFeedback.onMobAdapted and onPlayerProfileUpdated directly, then compares the
 * particle and sound records collected on game.level and the messages sent to game.player. The
 * effects depend on the adaptation type. Player messages are expected only with debug mode on, and
 * the visual and audio switches in the config gate the rest.
 */
package com.wellerex.adaptivemobs.feedback;

import static com.wellerex.adaptivemobs.feedback.AdaptationFeedback.AdaptationType.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.wellerex.adaptivemobs.AdaptiveMobs;
import com.wellerex.adaptivemobs.Game;

import java.util.List;

import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.Test;

/** What a player sees and hears when a mob adapts. */
class FeedbackTest {
    @Test
    void eachTypeHasItsParticlesAndSound() {
        Game game = Game.start();
        // The zombie's feet sit at 2.5 64.0 0.5, where each sound plays. Particles appear 2.3
        // blocks higher, or 1.8 higher for the jump-crit and speed-boost types.
        Zombie zombie = game.spawn(new Zombie(game.level), 2, 0);
        // Each row holds a type and its expected effects in order, and a type without a sound has
        // a single particle entry.
        Object[][] expected = {
                {COUNTER_MELEE, "particles f_123792_ x3 at 2.5 66.3 0.5", "sound f_11871_ (HOSTILE) at 2.5 64.0 0.5, volume 0.09"},
                {COUNTER_RANGED, "particles f_123797_ x5 at 2.5 66.3 0.5", "sound f_11871_ (HOSTILE) at 2.5 64.0 0.5, volume 0.09"},
                {COUNTER_SHIELD, "particles f_123808_ x4 at 2.5 66.3 0.5", "sound f_12346_ (HOSTILE) at 2.5 64.0 0.5, volume 0.06"},
                {COUNTER_JUMPCRIT, "particles f_123766_ x1 at 2.5 65.8 0.5"},
                {AVOID_ENVIRONMENTAL, "particles f_123762_ x6 at 2.5 66.3 0.5"},
                {PACK_TACTICS, "particles f_123746_ x3 at 2.5 66.3 0.5", "sound f_12619_ (HOSTILE) at 2.5 64.0 0.5, volume 0.06"},
                {SPEED_BOOST, "particles f_123796_ x4 at 2.5 65.8 0.5"},
        };
        for (Object[] row : expected) {
            // Cleared for each row so that each row sees only its own effects.
            game.level.effects.clear();
            AdaptationFeedback.onMobAdapted(zombie, game.player, (AdaptationFeedback.AdaptationType) row[0]);
            assertEquals(List.of(row).subList(1, row.length), game.level.effects, row[0].toString());
        }
        // Debug mode is off, so no message reaches the player.
        assertEquals(List.of(), game.player.messages);
    }

    @Test
    void debugModeSendsTheActionBarAndProfileUpdates() {
        Game game = Game.start();
        Zombie zombie = game.spawn(new Zombie(game.level), 2, 0);
        AdaptationFeedback.onPlayerProfileUpdated(game.player, "more melee");
        assertEquals(List.of(), game.player.messages);
        // Turning debug on mid-test takes effect on the very next call.
        AdaptiveMobs.getConfig().setDebugMode(true);
        AdaptationFeedback.onMobAdapted(zombie, game.player, COUNTER_SHIELD);
        AdaptationFeedback.onPlayerProfileUpdated(game.player, "more melee");
        // Debug lines go to the action bar, naming the mob and describing the adaptation type.
        assertEquals(List.of("[action bar] [Debug] Zombie adapted: Countering shield usage",
                "[action bar] [Debug] Profile updated: more melee"), game.player.messages);
    }

    @Test
    void theVisualSwitchSilencesEverythingAndTheAudioSwitchTheSound() {
        // With visuals off nothing is produced, not even the debug line that debug mode would
        // otherwise add.
        Game game = Game.start("{\"visualFeedbackEnabled\": false, \"debugMode\": true}");
        AdaptationFeedback.onMobAdapted(game.spawn(new Zombie(game.level), 2, 0), game.player, COUNTER_MELEE);
        assertEquals(List.of(), game.level.effects);
        assertEquals(List.of(), game.player.messages);

        // Audio off keeps the particles and drops only the sound.
        game = Game.start("{\"audioFeedbackEnabled\": false}");
        AdaptationFeedback.onMobAdapted(game.spawn(new Zombie(game.level), 2, 0), game.player, COUNTER_MELEE);
        assertEquals(List.of("particles f_123792_ x3 at 2.5 66.3 0.5"), game.level.effects);
    }
}
