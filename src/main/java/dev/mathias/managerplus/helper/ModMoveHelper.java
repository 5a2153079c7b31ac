/*
 * Runs as a separate program with six arguments: parent pid, queue file, log file, mods directory,
 * disabled directory and session token. It waits for the parent to exit and then reads the queue.
 * The first line of the queue must carry the token. Each following MOVE line names two Base64
 * paths, which must fall under the mods and disabled directories. Moves are retried, results are
 * appended to the log, and the queue is deleted afterwards whatever happened.
 */
package dev.mathias.managerplus.helper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.util.Base64;
import java.util.List;

/** Moves queued mod files into the disabled directory once the parent process has exited. */
public final class ModMoveHelper {
	private ModMoveHelper() {}

	public static void main(String[] args) {
		// A wrong argument count exits silently, because no log path is known yet.
		if (args.length != 6) {
			return;
		}

		long parentPid;
		try {
			parentPid = Long.parseLong(args[0]);
		} catch (NumberFormatException exception) {
			return;
		}

		// Normalising removes ".." segments before the startsWith checks compare paths.
		Path queue = Path.of(args[1]).toAbsolutePath().normalize();
		Path log = Path.of(args[2]).toAbsolutePath().normalize();
		Path modsDirectory = Path.of(args[3]).toAbsolutePath().normalize();
		Path disabledDirectory = Path.of(args[4]).toAbsolutePath().normalize();
		String expectedToken = args[5];

		waitForParent(parentPid);
		try {
			// An extra half-second pause after the parent exits.
			Thread.sleep(500L);
		} catch (InterruptedException exception) {
			Thread.currentThread().interrupt();
			return;
		}

		if (!Files.isRegularFile(queue)) {
			return;
		}

		try {
			List<String> lines = Files.readAllLines(queue, StandardCharsets.UTF_8);
			// An empty queue or one with a mismatched token is refused, and the finally block
			// still deletes it.
			if (lines.isEmpty() || !lines.getFirst().equals("TOKEN\t" + expectedToken)) {
				log(log, "Refused a queue with an invalid session token.");
				return;
			}

			for (int index = 1; index < lines.size(); index++) {
				// A limit of -1 keeps trailing empty fields, so any line that is not exactly MOVE
				// plus two fields is skipped.
				String[] fields = lines.get(index).split("\\t", -1);
				if (fields.length != 3 || !fields[0].equals("MOVE")) {
					continue;
				}

				Path source = decode(fields[1]);
				Path destination = decode(fields[2]);
				// Path.startsWith compares whole name elements, so /mods2/x is not under /mods.
				if (source == null
						|| destination == null
						|| !source.startsWith(modsDirectory)
						|| !destination.startsWith(disabledDirectory)) {
					log(log, "Refused an unsafe queued path.");
					continue;
				}

				moveWithRetry(source, destination, log);
			}
		} catch (IOException exception) {
			log(log, "Could not read the pending-operation queue: " + exception.getMessage());
		} finally {
			try {
				Files.deleteIfExists(queue);
			} catch (IOException exception) {
				log(log, "Could not remove the processed queue: " + exception.getMessage());
			}
		}
	}

	private static void waitForParent(long parentPid) {
		// ProcessHandle.of is empty for a pid that no longer exists, which also ends the
		// half-second polling.
		while (ProcessHandle.of(parentPid).map(ProcessHandle::isAlive).orElse(false)) {
			try {
				Thread.sleep(500L);
			} catch (InterruptedException exception) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	private static void moveWithRetry(Path source, Path destination, Path log) {
		// A source that is gone with its destination present counts as already moved, so replaying
		// a line does nothing.
		if (!Files.exists(source) && Files.exists(destination)) {
			return;
		}

		// There are up to 20 attempts with 19 half-second sleeps between them. Files.move without
		// options fails if the destination exists.
		for (int attempt = 1; attempt <= 20; attempt++) {
			try {
				Files.createDirectories(destination.getParent());
				Files.move(source, destination);
				log(log, "Disabled " + source.getFileName() + ".");
				return;
			} catch (IOException exception) {
				if (attempt == 20) {
					log(log, "Could not move " + source + ": " + exception.getMessage());
					return;
				}
				try {
					Thread.sleep(500L);
				} catch (InterruptedException interrupted) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}

	private static Path decode(String value) {
		try {
			// Bad Base64 and invalid paths both throw runtime exceptions, which become null.
			String decoded = new String(Base64.getUrlDecoder().decode(value), StandardCharsets.UTF_8);
			return Path.of(decoded).toAbsolutePath().normalize();
		} catch (RuntimeException exception) {
			return null;
		}
	}

	/**
	 * Each call appends one timestamped line, creating the file and its parent directories, and
	 * write failures are swallowed.
	 */
	private static void log(Path log, String message) {
		try {
			Files.createDirectories(log.getParent());
			Files.writeString(log, Instant.now() + " " + message + System.lineSeparator(), StandardCharsets.UTF_8,
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException ignored) {
		}
	}
}
