/*
 * Checks enabling and disabling mod JARs from the Manager Plus screen. Setup builds a mods folder
 * holding Cloud Tweaks, which nests Cloud Library, and Fabric API. It also puts two JARs in the
 * disabled folder, recorded in a hand-written manifest. Disabling only schedules a move for when
 * the game closes, written to a queue with a helper JAR placed in config, while enabling a moved
 * JAR moves it back at once. Both tests share one started game, so each reopens the screen first.
 */
package dev.mathias.managerplus.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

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

class ModToggleManagerTest {
    @TempDir
    static Path gameDir;
    static Minecraft minecraft;

    /**
     * Cloud Tweaks (with a nested library) and Fabric API are installed; Archived Mod and Blocked Mod were moved out in
     * an earlier run, and a file now stands where Blocked Mod's JAR was.
     */
    @BeforeAll
    static void startGame() throws Exception {
        Path mods = Files.createDirectories(gameDir.resolve("mods"));
        Path disabled = Files.createDirectories(gameDir.resolve("managerplus-disabled-mods"));
        Files.write(mods.resolve("cloudtweaks.jar"), ModJars.mod("cloudtweaks", "Cloud Tweaks", ModJars.mod("cloudlib", "Cloud Library")));
        Files.write(mods.resolve("fabric-api.jar"), ModJars.mod("fabric-api", "Fabric API"));
        Files.write(disabled.resolve("1-archived.jar"), ModJars.mod("archived", "Archived Mod"));
        Files.write(disabled.resolve("2-blocked.jar"), ModJars.mod("blocked", "Blocked Mod"));
        // A plain text file at Blocked Mod's original path. It holds no fabric.mod.json entry, so
        // the loader stub lists no mod for it, but it occupies the place the JAR would return to.
        Files.writeString(mods.resolve("blocked.jar"), "not a mod");
        // Each manifest entry lists the mods its JAR held, which lets the screen show Archived Mod
        // and Blocked Mod as rows even though their JARs are not in mods/.
        String entry = "{\"originalPath\": \"%s\", \"disabledPath\": \"%s\", \"mods\": [{\"id\": \"%s\", \"name\": \"%s\", \"version\": \"1.0.0\"}], \"scheduledByProcessId\": 1}";
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/managerplus-disabled-mods.json"), "{\"disabledJars\": ["
                + String.format(entry, mods.resolve("archived.jar"), disabled.resolve("1-archived.jar"), "archived", "Archived Mod") + ", "
                + String.format(entry, mods.resolve("blocked.jar"), disabled.resolve("2-blocked.jar"), "blocked", "Blocked Mod") + "]}");
        minecraft = Main.start(gameDir);
    }

    @BeforeEach
    void openTheScreen() {
        minecraft.gui.setScreen(new TitleScreen());
        minecraft.gui.click("Manager Plus");
    }

    /** The toggle in the row of the mod with the given name: the rows come first, in the order of the list. */
    private static Button row(String name) {
        // A fresh manager gives the rows in screen order, so a name's index in that list is its
        // toggle's index among the screen buttons. An unknown name gives -1, and get then throws.
        List<String> names = new ModToggleManager().getMods().stream().map(ModToggleManager.ManagedMod::name).toList();
        return minecraft.gui.screen().buttons.get(names.indexOf(name));
    }

    private static void pressRow(String name) {
        row(name).onPress();
    }

    private static String label(String name) {
        return row(name).getMessage().getString();
    }

    private static boolean shows(String text) {
        return minecraft.renderFrame().stream().anyMatch(line -> line.contains(text));
    }

    @Test
    void aDisableIsScheduledThroughTheScreenAndCancelledInTheSameRun() throws Exception {
        pressRow("Cloud Tweaks");
        assertTrue(shows("\"Disable Cloud Tweaks?\""));
        // Disabling asks for confirmation first, and Cancel leaves the mod as it was.
        assertTrue(shows("Required dependencies, worlds, and settings may stop working"));
        minecraft.gui.click("Cancel");
        pressRow("Fabric API");
        assertTrue(shows("This is a core Fabric or Manager Plus component"));
        minecraft.gui.click("Cancel");
        pressRow("Cloud Tweaks");
        minecraft.gui.click("Disable Anyway");

        assertTrue(shows("Scheduled to be disabled when Minecraft closes."));
        // The nested Cloud Library goes OFF together with the JAR that holds it.
        assertEquals(List.of("OFF", "OFF"), List.of(label("Cloud Tweaks"), label("Cloud Library")));
        String manifest = Files.readString(gameDir.resolve("config/managerplus-disabled-mods.json"));
        assertTrue(manifest.contains("\"cloudtweaks\"") && manifest.contains("\"cloudlib\""), manifest);
        Path queue = gameDir.resolve("config/managerplus-pending-mod-moves.txt");
        List<String> lines = Files.readAllLines(queue);
        assertTrue(lines.get(0).startsWith("TOKEN\t"));
        // One MOVE line, for the one JAR, follows the TOKEN line; the nested library has no move
        // of its own.
        assertEquals(2, lines.size());
        assertTrue(lines.get(1).startsWith("MOVE\t"));
        assertTrue(Files.isRegularFile(gameDir.resolve("config/managerplus-mod-move-helper.jar")));

        // Pressing the toggle of a mod with a pending disable cancels it instead of asking again,
        // and the queue file is deleted.
        pressRow("Cloud Tweaks");
        assertTrue(shows("The pending disable operation was cancelled."));
        assertEquals("ON", label("Cloud Tweaks"));
        assertFalse(Files.exists(queue));
    }

    @Test
    void aJarMovedInAnEarlierRunIsEnabledUnlessAFileStandsInItsPlace() {
        assertEquals("OFF", label("Archived Mod"));
        pressRow("Archived Mod");
        assertTrue(shows("Enabled for the next launch. Restart Minecraft to apply the"));
        // Enabling takes effect on disk at once: the JAR is back in mods/ under its original name
        // and gone from the disabled folder.
        assertTrue(Files.isRegularFile(gameDir.resolve("mods/archived.jar")));
        assertFalse(Files.exists(gameDir.resolve("managerplus-disabled-mods/1-archived.jar")));

        pressRow("Blocked Mod");
        assertTrue(shows("A file already exists at the original mod location."));
        // The text file at mods/blocked.jar blocks the move, so the disabled JAR stays where it
        // is.
        assertTrue(Files.isRegularFile(gameDir.resolve("managerplus-disabled-mods/2-blocked.jar")));
    }
}
