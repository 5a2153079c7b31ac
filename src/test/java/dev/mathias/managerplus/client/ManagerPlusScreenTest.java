/*
 * Checks the Manager Plus screen reached through the title-screen button: the sorted mod list with
 * its toggles, the feature switches that save at once, the Done button and paging. Thirteen extra
 * mod JARs are installed once before all tests, and each test reopens the screen from a fresh
 * title screen.
 */
package dev.mathias.managerplus.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import dev.mathias.managerplus.ManagerPlusConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ManagerPlusScreenTest {
    @TempDir
    static Path gameDir;
    static Minecraft minecraft;

    @BeforeAll
    static void startGameWithThirteenModJars() throws Exception {
        Files.createDirectories(gameDir.resolve("mods"));
        for (int number = 1; number <= 13; number++) {
            String id = String.format("mod%02d", number);
            // The zero-padded names Mod 01 to Mod 13 sort in number order.
            Files.write(gameDir.resolve("mods/" + id + ".jar"), ModJars.mod(id, String.format("Mod %02d", number)));
        }
        minecraft = Main.start(gameDir);
    }

    @BeforeEach
    void openFromTheTitleScreen() {
        minecraft.gui.setScreen(new TitleScreen());
        minecraft.gui.click("Manager Plus");
    }

    private static String label(int index) {
        return minecraft.gui.screen().buttons.get(index).getMessage().getString();
    }

    @Test
    void theTitleScreenButtonOpensTheSortedModsAndSwitchesThatSaveAtOnce() throws Exception {
        List<String> frame = minecraft.renderFrame();
        // 17 is the thirteen JARs plus the four other mods at the head of the list.
        assertTrue(frame.contains("text 18,41 #FF9FD7FF \"Installed Mods (17)\""), frame.toString());
        assertTrue(frame.stream().anyMatch(line -> line.endsWith("\"Manager Plus v1.0.0\"")));
        List<String> rows = frame.stream().filter(line -> line.startsWith("text 25,")).map(line -> line.substring(line.indexOf('"'))).toList();
        assertEquals(List.of("\"Example Mod\"", "\"Fabric Loader\"", "\"Manager Plus\"", "\"Minecraft\"", "\"Mod 01\""), rows.subList(0, 5));
        // The four non-JAR rows each show an inactive SYSTEM button, while Mod 01 gets an ON
        // toggle.
        for (int row = 0; row < 4; row++) {
            assertEquals("SYSTEM", label(row));
            assertFalse(minecraft.gui.screen().buttons.get(row).active);
        }
        assertEquals("ON", label(4));

        Button treeFelling = minecraft.gui.click("Tree Felling");
        assertEquals("Tree Felling: OFF", treeFelling.getMessage().getString());
        assertFalse(ManagerPlusConfig.get().treeFelling);
        Path file = gameDir.resolve("config/managerplus.json");
        // The new value is already in the file after one click, without pressing Done.
        assertFalse(JsonParser.parseString(Files.readString(file)).getAsJsonObject().get("treeFelling").getAsBoolean());
        // Clicking again restores the default, because the config is shared with the other test.
        minecraft.gui.click("Tree Felling");
        assertTrue(ManagerPlusConfig.get().treeFelling);

        minecraft.gui.click("Done");
        // Done returns to the title screen the button was pressed from.
        assertInstanceOf(TitleScreen.class, minecraft.gui.screen());
    }

    @Test
    void theRowsPageFourteenAtATime() {
        // Seventeen rows at fourteen a page make two pages. The first holds the four non-JAR mods
        // and Mod 01 to Mod 10; the second holds Mod 11 to Mod 13.
        assertTrue(minecraft.renderFrame().stream().anyMatch(line -> line.endsWith("\"Page 1 / 2\"")));
        minecraft.gui.click("Next");
        List<String> frame = minecraft.renderFrame();
        assertTrue(frame.stream().anyMatch(line -> line.endsWith("\"Page 2 / 2\"")), frame.toString());
        assertTrue(frame.stream().anyMatch(line -> line.endsWith("\"Mod 11\"")), frame.toString());
        assertTrue(frame.stream().noneMatch(line -> line.endsWith("\"Mod 10\"")), frame.toString());
        // click returns the pressed button, so its active flag shows that Next is disabled on the
        // last page and Previous is enabled.
        assertFalse(minecraft.gui.click("Next").active);
        assertTrue(minecraft.gui.click("Previous").active);
    }
}
