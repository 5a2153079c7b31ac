/*
 * Runs the move helper's main method directly on a queue file and checks which moves it carries
 * out and what it logs. Each run writes a queue with a TOKEN line and one MOVE line, and passes
 * the id of a process that has already exited as the parent.
 */
package dev.mathias.managerplus.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModMoveHelperTest {
    private static String deadParentPid;

    @TempDir
    Path gameDir;
    private Path mods;
    private Path disabled;
    private Path queue;
    private Path log;

    @BeforeAll
    static void findADeadProcess() throws Exception {
        // Needs a true command on the path, as on Unix-like systems. Once that process has exited,
        // its id serves as a parent that is no longer running.
        Process finished = new ProcessBuilder("true").start();
        finished.waitFor();
        deadParentPid = Long.toString(finished.pid());
    }

    @BeforeEach
    void installOneMod() throws Exception {
        mods = Files.createDirectories(gameDir.resolve("mods"));
        disabled = gameDir.resolve("managerplus-disabled-mods");
        queue = gameDir.resolve("config/managerplus-pending-mod-moves.txt");
        log = gameDir.resolve("config/managerplus-mod-move-helper.log");
        Files.createDirectories(queue.getParent());
        Files.writeString(mods.resolve("a.jar"), "mod");
    }

    private static String encode(Path path) {
        // URL-safe Base64 without padding keeps the tabs and newlines the queue uses as separators
        // out of the encoded path.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(path.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void run(String token, Path source, Path destination) throws Exception {
        Files.writeString(queue, "TOKEN\tsession\nMOVE\t" + encode(source) + "\t" + encode(destination) + "\n");
        // The arguments are the parent id, queue, log, mods folder, disabled folder and expected
        // token. The queue always says session, so passing any other token makes the two differ.
        ModMoveHelper.main(new String[] {deadParentPid, queue.toString(), log.toString(), mods.toString(), disabled.toString(), token});
    }

    @Test
    void aQueuedMoveIsCarriedOutOnceTheParentHasExited() throws Exception {
        run("session", mods.resolve("a.jar"), disabled.resolve("x-a.jar"));
        assertTrue(Files.isRegularFile(disabled.resolve("x-a.jar")));
        assertFalse(Files.exists(mods.resolve("a.jar")));
        assertTrue(Files.readString(log).contains("Disabled a.jar."));
        // The queue file is removed once it has been processed.
        assertFalse(Files.exists(queue));
    }

    @Test
    void aWrongTokenAPathOutsideTheFoldersOrAWrongArgumentCountMovesNothing() throws Exception {
        run("another session", mods.resolve("a.jar"), disabled.resolve("x-a.jar"));
        assertTrue(Files.readString(log).contains("Refused a queue with an invalid session token."));
        assertFalse(Files.exists(queue));

        Files.writeString(gameDir.resolve("outside.jar"), "mod");
        // First a source outside mods/, then a destination outside the disabled folder; each is
        // refused and logged.
        run("session", gameDir.resolve("outside.jar"), disabled.resolve("x-outside.jar"));
        run("session", mods.resolve("a.jar"), gameDir.resolve("x-a.jar"));
        // Counts the phrase by splitting the log on it. This relies on text following the last
        // occurrence, because split drops trailing empty strings.
        assertEquals(2, Files.readString(log).split("Refused an unsafe queued path.").length - 1);

        Files.delete(log);
        Files.writeString(queue, "TOKEN\tsession\n");
        // Without the token argument the helper does nothing at all: the queue stays, no log is
        // written and no file moves.
        ModMoveHelper.main(new String[] {deadParentPid, queue.toString(), log.toString(), mods.toString(), disabled.toString()});
        assertTrue(Files.exists(queue));
        assertFalse(Files.exists(log));
        assertTrue(Files.isRegularFile(mods.resolve("a.jar")));
        assertTrue(Files.isRegularFile(gameDir.resolve("outside.jar")));
    }
}
