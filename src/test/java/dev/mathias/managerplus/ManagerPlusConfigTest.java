/*
 * Checks that starting the game replaces an unreadable config file with the defaults, and that a
 * reload fills in keys missing from a hand-written file and saves them back.
 */
package dev.mathias.managerplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ManagerPlusConfigTest {
    @TempDir
    Path gameDir;

    @Test
    void startReplacesABadFileWithTheDefaultsAndLoadsAWrittenOne() throws Exception {
        Path file = gameDir.resolve("config/managerplus.json");
        Files.createDirectories(file.getParent());
        // Deliberately broken JSON, so start has to recover instead of failing.
        Files.writeString(file, "this is not JSON {");

        Main.start(gameDir);

        JsonObject replaced = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        // The defaults hold four switches, each of them true.
        assertEquals(4, replaced.size());
        replaced.entrySet().forEach(entry -> assertTrue(entry.getValue().getAsBoolean(), entry.getKey()));

        // blockIdentificationOverlay is left out here, so the checks below expect it back as true,
        // both in memory and in the rewritten file.
        Files.writeString(file, "{\"treeFelling\": false, \"safeCreeperExplosions\": true, \"enchantmentDescriptions\": true}");
        ManagerPlusConfig.load();

        assertFalse(ManagerPlusConfig.get().treeFelling);
        assertTrue(ManagerPlusConfig.get().blockIdentificationOverlay);
        JsonObject rewritten = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        assertFalse(rewritten.get("treeFelling").getAsBoolean());
        assertTrue(rewritten.get("blockIdentificationOverlay").getAsBoolean());
    }
}
