/*
 * Checks how the mod reads config/adaptive-mobs.json at start and writes it: given values are
 * kept, missing keys are filled from ModConfig's defaults, an empty file is replaced, and a
 * malformed file stays on disk while the defaults are used. Each test writes the file before
 * Game.start, so the mod reads it when it loads.
 */
package com.wellerex.adaptivemobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wellerex.adaptivemobs.config.ModConfig;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class ConfigTest {
    private static final Path FILE = Game.CONFIG.resolve("adaptive-mobs.json");

    private static JsonObject file() throws Exception {
        return JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
    }

    @Test
    void aChangedValueIsKeptAndAMissingKeyIsAdded() throws Exception {
        Game.start("{\"packRange\": 4.0, \"debugMode\": true}");
        assertEquals(4.0, AdaptiveMobs.getConfig().getPackRange());
        assertTrue(AdaptiveMobs.getConfig().isDebugMode());
        assertEquals(4.0, file().get("packRange").getAsDouble());
        // maxPackSize was absent from the written JSON, so finding it with 6 shows that loading
        // writes the complete config back.
        assertEquals(6, file().get("maxPackSize").getAsInt());
    }

    @Test
    void anEmptyFileIsReplacedByTheDefaults() throws Exception {
        Game.start("");
        // A fresh ModConfig serialised by Gson holds every default, so equality means an empty
        // file yields all defaults.
        assertEquals(new Gson().toJsonTree(new ModConfig()), file());
    }

    @Test
    void aMalformedFileGivesTheDefaultsAndIsLeftForTheUserToMend() throws Exception {
        Game.start("{\"packRange\": 4.0,");
        assertEquals(16.0, AdaptiveMobs.getConfig().getPackRange());
        // The file still holds exactly the text that was written, so a failed parse leaves it
        // untouched.
        assertEquals("{\"packRange\": 4.0,", Files.readString(FILE));
    }

    @Test
    void theServerStoppingSavesTheConfig() throws Exception {
        Game game = Game.start("{\"decayRate\": 0.5}");
        // Deleting the file after start proves that stop writes it again from memory, keeping the
        // loaded decayRate and the default debugMode.
        Files.delete(FILE);
        game.server.stop();
        assertEquals(0.5, file().get("decayRate").getAsDouble());
        assertFalse(file().get("debugMode").getAsBoolean());
    }
}
