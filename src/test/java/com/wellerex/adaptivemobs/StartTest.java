/*
 * Checks a first start: loading the mod through its entrypoint writes a config equal to a
 * serialised default ModConfig, and help answers with six lines under the header, the same under
 * /am and /adaptivemobs.
 */
package com.wellerex.adaptivemobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.wellerex.adaptivemobs.config.ModConfig;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void loadedFromItsEntrypointItWritesTheDefaultConfigAndAnswersHelp() throws Exception {
        Game game = Game.start();

        assertEquals(new Gson().toJsonTree(new ModConfig()),
                JsonParser.parseString(Files.readString(Game.CONFIG.resolve("adaptive-mobs.json"))));
        List<String> help = game.run("am help");
        assertEquals(6, help.size());
        assertEquals("=== Adaptive Mobs Commands ===", help.get(0));
        assertTrue(help.contains("/am stats - View detailed combat statistics"));
        assertEquals(help, game.run("adaptivemobs help"));
    }
}
