/*
 * Lists the installed mods and turns them on or off by moving their JAR files between the mods
 * folder and a separate disabled folder, with a JSON manifest in the config directory recording
 * each moved file. getMods merges the loader's loaded containers with manifest entries, so mods
 * whose files are already moved out still appear, marked disabled. disable adds an entry stamped
 * with this process's id, rewrites the manifest and a tab-separated queue file, and starts a
 * separate Java process from a JAR built out of a bundled class. enable either cancels such a
 * pending entry or moves a disabled file back at once and drops its entry. The manifest is read
 * once when an instance is built and is saved by writing a temporary file and renaming it; before
 * any move is queued or done, its paths are checked to lie under the mods or disabled directory.
 */
package dev.mathias.managerplus.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.mathias.managerplus.ManagerPlus;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.metadata.ModOrigin;

/**
 * Each instance keeps its own in-memory copy of the manifest, and every change mutates that list
 * before persisting it, so two instances in one process would not see each other's edits.
 */
final class ModToggleManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Stamped on every entry scheduled in this run, so a later launch with a different pid treats
     * those entries as not its own; it is also passed to the helper.
     */
    private static final long PROCESS_ID = ProcessHandle.current().pid();
    /**
     * Random per class load, written as the queue file's first line and passed to the helper,
     * which ties a queue file to the helper started in this run.
     */
    private static final String SESSION_TOKEN = UUID.randomUUID().toString();
    /**
     * Static, so at most one helper starts per process no matter how many instances exist; later
     * disables in the same run only rewrite the queue file.
     */
    private static boolean helperLaunched;

    private final FabricLoader loader = FabricLoader.getInstance();
    private final Path gameDirectory = loader.getGameDir().toAbsolutePath().normalize();
    /**
     * Stored absolute and normalized so the startsWith prefix checks compare paths in the same
     * form as the candidates, which are normalized the same way.
     */
    private final Path modsDirectory = gameDirectory.resolve("mods").normalize();
    private final Path disabledDirectory = gameDirectory.resolve("managerplus-disabled-mods").normalize();
    private final Path manifestPath = loader.getConfigDir().resolve("managerplus-disabled-mods.json").toAbsolutePath().normalize();
    private final Path queuePath = loader.getConfigDir().resolve("managerplus-pending-mod-moves.txt").toAbsolutePath().normalize();
    private final Path helperJarPath = loader.getConfigDir().resolve("managerplus-mod-move-helper.jar").toAbsolutePath().normalize();
    private final Path helperLogPath = loader.getConfigDir().resolve("managerplus-mod-move-helper.log").toAbsolutePath().normalize();
    /**
     * Must stay after the path fields: field initializers run in declaration order, and
     * loadManifest reads manifestPath and the directories.
     */
    private Manifest manifest = loadManifest();

    List<ManagedMod> getMods() {
        Map<String, ManagedMod> result = new LinkedHashMap<>();

        for (ModContainer container : loader.getAllMods()) {
            // The entry with id "java" is never listed or toggled.
            if (container.getMetadata().getId().equals("java")) {
                continue;
            }

            Optional<Path> origin = findTopLevelOrigin(container);
            DisabledJar disabledJar = origin.flatMap(this::findDisabledJar).orElse(null);
            // A loaded mod that already has a manifest entry is a pending disable, so it shows as
            // disabled yet still toggleable, letting enable cancel it.
            boolean canToggle = disabledJar != null || origin.filter(this::isManageableOrigin).isPresent();
            boolean enabled = disabledJar == null;

            // When the container has no single path origin, the original location falls back to
            // the manifest's record, or stays null if there is none.
            Path originalPath = origin.orElse(disabledJar == null ? null : safePath(disabledJar.originalPath));
            Path disabledPath = disabledJar == null ? null : safePath(disabledJar.disabledPath);

            ManagedMod managed = new ManagedMod(
                    container.getMetadata().getId(),
                    container.getMetadata().getName(),
                    container.getMetadata().getVersion().getFriendlyString(),
                    enabled,
                    canToggle,
                    isCritical(container.getMetadata().getId()),
                    originalPath,
                    disabledPath
            );
            // Keyed by id, so if two containers report the same id the later one replaces the
            // earlier row.
            result.put(managed.id(), managed);
        }

        // Mods whose JAR has already been moved out are no longer loaded; list them from the manifest.
        for (DisabledJar jar : manifest.disabledJars) {
            Path originalPath = safePath(jar.originalPath);
            Path disabledPath = safePath(jar.disabledPath);
            // Entries whose disabled file does not exist yet are skipped here; those are pending
            // disables, already listed from the loaded containers above.
            if (!isSafeOriginalPath(originalPath) || !isSafeDisabledPath(disabledPath) || !Files.isRegularFile(disabledPath)) {
                continue;
            }

            for (StoredMod stored : jar.mods) {
                // putIfAbsent keeps the row built from a loaded container; each mod stored for one
                // moved JAR gets its own row sharing the same two paths.
                result.putIfAbsent(stored.id, new ManagedMod(
                        stored.id,
                        stored.name,
                        stored.version,
                        false,
                        true,
                        isCritical(stored.id),
                        originalPath,
                        disabledPath
                ));
            }
        }

        // Name first, then id, both ignoring case; for example "alpha" sorts before "Beta", and
        // two mods both named "Tools" are ordered by id.
        return result.values().stream()
                .sorted(Comparator.comparing(ManagedMod::name, String.CASE_INSENSITIVE_ORDER)
                        .thenComparing(ManagedMod::id, String.CASE_INSENSITIVE_ORDER))
                .toList();
    }

    ToggleResult disable(ManagedMod mod) {
        if (!mod.enabled() || !mod.canToggle() || mod.originalPath() == null) {
            return ToggleResult.failure("This system or bundled entry cannot be disabled as a separate mod file.");
        }

        // Re-checks the file itself instead of trusting canToggle, because the file may have
        // changed since the list was built.
        Path source = mod.originalPath().toAbsolutePath().normalize();
        if (!isManageableOrigin(source) || !Files.isRegularFile(source)) {
            return ToggleResult.failure("The mod JAR is not a regular file inside this installation's mods folder.");
        }

        // Gathers every loaded container whose outermost JAR is this file, nested mods included,
        // so all of them can still be listed from the manifest once the file is gone.
        List<StoredMod> relatedMods = new ArrayList<>();
        for (ModContainer container : loader.getAllMods()) {
            if (findTopLevelOrigin(container).filter(source::equals).isPresent()) {
                relatedMods.add(new StoredMod(
                        container.getMetadata().getId(),
                        container.getMetadata().getName(),
                        container.getMetadata().getVersion().getFriendlyString()
                ));
            }
        }
        if (relatedMods.isEmpty()) {
            relatedMods.add(new StoredMod(mod.id(), mod.name(), mod.version()));
        }

        // The random prefix keeps names unique, so two files both named example.jar from different
        // subfolders get different destinations.
        Path destination = disabledDirectory.resolve(UUID.randomUUID() + "-" + source.getFileName()).normalize();
        if (!isSafeDisabledPath(destination)) {
            return ToggleResult.failure("Manager Plus refused an unsafe destination path.");
        }

        // The JAR is locked while the game runs, so the move is queued for a helper process after exit.
        DisabledJar entry = new DisabledJar(source.toString(), destination.toString(), relatedMods, PROCESS_ID);
        // Steps run in order: add to the list, save the manifest, rewrite the queue, start the
        // helper; any failure removes the entry and rewrites both files.
        try {
            manifest.disabledJars.add(entry);
            saveManifest();
            writePendingOperations();
            if (!launchMoveHelper()) {
                // A failed launch is turned into an exception so it goes through the same rollback
                // as a failed write.
                throw new IOException("Could not launch the post-exit move helper");
            }
            return ToggleResult.success("Scheduled to be disabled when Minecraft closes. Restart to apply the change.");
        } catch (IOException exception) {
            // DisabledJar has no equals, so this removes exactly the object added above.
            manifest.disabledJars.remove(entry);
            try {
                saveManifest();
                writePendingOperations();
            } catch (IOException rollbackException) {
                ManagerPlus.LOGGER.error("Could not roll back a failed disable schedule.", rollbackException);
            }
            ManagerPlus.LOGGER.error("Could not schedule mod file {} for disabling.", source, exception);
            return ToggleResult.failure("Could not schedule the mod JAR move. Check file permissions and the game log.");
        }
    }

    ToggleResult enable(ManagedMod mod) {
        if (mod.enabled() || mod.originalPath() == null || mod.disabledPath() == null) {
            return ToggleResult.failure("No disabled mod file was found for this entry.");
        }

        Path source = mod.disabledPath().toAbsolutePath().normalize();
        Path destination = mod.originalPath().toAbsolutePath().normalize();
        // The entry is found by its original path, not by the disabled path in the record; the
        // file checks below still use the record's disabled path.
        DisabledJar entry = findDisabledJar(destination).orElse(null);
        if (entry == null) {
            return ToggleResult.failure("The disabled-mod manifest no longer contains this file.");
        }
        if (!isSafeDisabledPath(source) || !isSafeOriginalPath(destination)) {
            return ToggleResult.failure("Manager Plus refused an unsafe mod path.");
        }

        // A disable queued during this session has not moved the file yet; just drop it from the queue.
        boolean pendingInThisProcess = entry.scheduledByProcessId == PROCESS_ID
                && Files.isRegularFile(destination)
                && !Files.exists(source);
        if (pendingInThisProcess) {
            manifest.disabledJars.remove(entry);
            try {
                saveManifest();
                writePendingOperations();
                return ToggleResult.success("The pending disable operation was cancelled.");
            } catch (IOException exception) {
                // Restores the entry in memory and tries to write both files back to match it.
                manifest.disabledJars.add(entry);
                try {
                    saveManifest();
                    writePendingOperations();
                } catch (IOException rollbackException) {
                    ManagerPlus.LOGGER.error("Could not restore a cancelled pending operation.", rollbackException);
                }
                return ToggleResult.failure("Could not cancel the pending disable operation.");
            }
        }

        if (!Files.isRegularFile(source)) {
            return ToggleResult.failure("The disabled mod JAR could not be found.");
        }
        // Files.move without REPLACE_EXISTING would also fail here; checking first gives a clearer
        // message.
        if (Files.exists(destination)) {
            return ToggleResult.failure("A file already exists at the original mod location.");
        }

        // Lets the catch block re-add the entry only when the removal really happened, that is,
        // when only the save failed.
        boolean removedFromManifest = false;
        try {
            Files.createDirectories(destination.getParent());
            // The file is moved before the manifest changes, so a failed move leaves the manifest
            // untouched.
            Files.move(source, destination);
            manifest.disabledJars.remove(entry);
            removedFromManifest = true;
            saveManifest();
            return ToggleResult.success("Enabled for the next launch. Restart Minecraft to apply the change.");
        } catch (IOException exception) {
            if (removedFromManifest && !manifest.disabledJars.contains(entry)) {
                manifest.disabledJars.add(entry);
            }
            // If the move succeeded but the save failed, the file is moved back so the disk
            // matches the restored entry.
            if (Files.exists(destination) && !Files.exists(source)) {
                try {
                    Files.createDirectories(source.getParent());
                    Files.move(destination, source);
                } catch (IOException rollbackException) {
                    ManagerPlus.LOGGER.error("Could not restore disabled file {} after a failed enable operation.", source, rollbackException);
                }
            }
            ManagerPlus.LOGGER.error("Could not enable mod file {}.", source, exception);
            return ToggleResult.failure("Could not restore the mod JAR. Check file permissions and the game log.");
        }
    }

    private Optional<Path> findTopLevelOrigin(ModContainer container) {
        ModContainer topLevel = container;
        // Walks up through containing mods, so a nested mod resolves to the physical JAR that
        // holds it.
        while (topLevel.getContainingMod().isPresent()) {
            topLevel = topLevel.getContainingMod().get();
        }

        ModOrigin origin = topLevel.getOrigin();
        // Only PATH origins with exactly one path count; anything else, including a getPaths that
        // throws UnsupportedOperationException, means the mod has no file of its own to move.
        if (origin.getKind() != ModOrigin.Kind.PATH) {
            return Optional.empty();
        }

        try {
            List<Path> paths = origin.getPaths();
            if (paths.size() != 1) {
                return Optional.empty();
            }
            return Optional.of(paths.getFirst().toAbsolutePath().normalize());
        } catch (UnsupportedOperationException exception) {
            return Optional.empty();
        }
    }

    private Optional<DisabledJar> findDisabledJar(Path originalPath) {
        Path normalized = originalPath.toAbsolutePath().normalize();
        // Returns the first match only; a second entry with the same original path is never found
        // by this lookup.
        return manifest.disabledJars.stream()
                .filter(jar -> normalized.equals(safePath(jar.originalPath)))
                .findFirst();
    }

    private boolean isManageableOrigin(Path path) {
        Path normalized = path.toAbsolutePath().normalize();
        return isSafeOriginalPath(normalized)
                && Files.isRegularFile(normalized)
                && normalized.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".jar");
    }

    private boolean isSafeOriginalPath(Path path) {
        // Path.startsWith compares whole name elements, so a file under "mods-old" does not count
        // as inside "mods".
        return path != null && path.toAbsolutePath().normalize().startsWith(modsDirectory);
    }

    private boolean isSafeDisabledPath(Path path) {
        return path != null && path.toAbsolutePath().normalize().startsWith(disabledDirectory);
    }

    /**
     * Covers the loader, every id starting with "fabric-" and this mod itself; the result is
     * reported through ManagedMod.critical only.
     */
    private static boolean isCritical(String id) {
        return id.equals("fabricloader")
                || id.equals("fabric-api")
                || id.equals("managerplus")
                || id.startsWith("fabric-");
    }

    private Manifest loadManifest() {
        if (!Files.isRegularFile(manifestPath)) {
            return new Manifest();
        }

        try (Reader reader = Files.newBufferedReader(manifestPath)) {
            Manifest loaded = GSON.fromJson(reader, Manifest.class);
            // Gson returns null for an empty file, and a JSON object lacking the key leaves the
            // list null; both give an empty manifest.
            if (loaded == null || loaded.disabledJars == null) {
                return new Manifest();
            }
            // Keep only entries whose move completed, or that are still pending for this process.
            loaded.disabledJars.removeIf(jar -> {
                if (jar == null) {
                    return true;
                }
                Path original = safePath(jar.originalPath);
                Path disabled = safePath(jar.disabledPath);
                boolean completed = isSafeDisabledPath(disabled) && Files.isRegularFile(disabled);
                boolean pendingHere = jar.scheduledByProcessId == PROCESS_ID
                        && isSafeOriginalPath(original)
                        && Files.isRegularFile(original);
                return !completed && !pendingHere;
            });
            return loaded;
        } catch (IOException | RuntimeException exception) {
            ManagerPlus.LOGGER.error("Could not read disabled-mod manifest {}.", manifestPath, exception);
            return new Manifest();
        }
    }

    private void saveManifest() throws IOException {
        Files.createDirectories(manifestPath.getParent());
        Path temporary = manifestPath.resolveSibling(manifestPath.getFileName() + ".tmp");
        try (Writer writer = Files.newBufferedWriter(temporary)) {
            GSON.toJson(manifest, writer);
        }
        try {
            // An atomic rename is tried first; where the file system refuses it, a plain replacing
            // move is used instead.
            Files.move(temporary, manifestPath, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException atomicMoveFailure) {
            Files.move(temporary, manifestPath, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Builds the queue from the manifest: a TOKEN line, then one MOVE line for each entry from
     * this process whose original still exists and whose disabled copy does not.
     */
    private void writePendingOperations() throws IOException {
        List<String> lines = new ArrayList<>();
        lines.add("TOKEN\t" + SESSION_TOKEN);
        for (DisabledJar jar : manifest.disabledJars) {
            Path original = safePath(jar.originalPath);
            Path disabled = safePath(jar.disabledPath);
            if (jar.scheduledByProcessId == PROCESS_ID
                    && isSafeOriginalPath(original)
                    && isSafeDisabledPath(disabled)
                    && Files.isRegularFile(original)
                    && !Files.exists(disabled)) {
                // URL-safe Base64 without padding keeps tabs or line breaks inside a path from
                // breaking the tab-separated, line-based format.
                lines.add("MOVE\t" + encodePath(original) + "\t" + encodePath(disabled));
            }
        }

        // Only the token line means nothing is queued.
        if (lines.size() == 1) {
            // With nothing to move the queue file is deleted rather than left holding a token
            // alone.
            Files.deleteIfExists(queuePath);
            return;
        }

        Files.createDirectories(queuePath.getParent());
        Path temporary = queuePath.resolveSibling(queuePath.getFileName() + ".tmp");
        Files.write(temporary, lines, StandardCharsets.UTF_8);
        try {
            Files.move(temporary, queuePath, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException atomicMoveFailure) {
            Files.move(temporary, queuePath, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private boolean launchMoveHelper() {
        if (helperLaunched) {
            return true;
        }

        try {
            writeHelperJar();
            // javaw.exe on Windows starts Java without a console window; java.home points at the
            // same runtime that runs the game.
            boolean windows = System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("win");
            String executable = windows ? "javaw.exe" : "java";
            Path javaExecutable = Path.of(System.getProperty("java.home"), "bin", executable);
            if (!Files.isRegularFile(javaExecutable)) {
                return false;
            }

            // Arguments in order: game pid, queue file, log file, mods directory, disabled
            // directory, session token.
            new ProcessBuilder(
                    javaExecutable.toString(),
                    "-jar",
                    helperJarPath.toString(),
                    Long.toString(PROCESS_ID),
                    queuePath.toString(),
                    helperLogPath.toString(),
                    modsDirectory.toString(),
                    disabledDirectory.toString(),
                    SESSION_TOKEN
            ).redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .redirectError(ProcessBuilder.Redirect.DISCARD)
                    .start();
            // Set only after start succeeds, so a failed launch lets a later disable try again.
            helperLaunched = true;
            return true;
        } catch (IOException exception) {
            ManagerPlus.LOGGER.error("Could not launch the Manager Plus move helper.", exception);
            return false;
        }
    }

    /**
     * Copies the helper class from this mod's own class path into a one-class JAR whose manifest
     * names it as Main-Class, so "java -jar" can run it on its own.
     */
    private void writeHelperJar() throws IOException {
        String classPath = "dev/mathias/managerplus/helper/ModMoveHelper.class";
        try (InputStream input = ModToggleManager.class.getClassLoader().getResourceAsStream(classPath)) {
            if (input == null) {
                throw new IOException("Bundled move-helper class was not found");
            }

            Files.createDirectories(helperJarPath.getParent());
            Path temporary = helperJarPath.resolveSibling(helperJarPath.getFileName() + ".tmp");
            java.util.jar.Manifest jarManifest = new java.util.jar.Manifest();
            jarManifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
            jarManifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, "dev.mathias.managerplus.helper.ModMoveHelper");
            try (JarOutputStream output = new JarOutputStream(Files.newOutputStream(temporary), jarManifest)) {
                output.putNextEntry(new JarEntry(classPath));
                input.transferTo(output);
                output.closeEntry();
            }
            // Unlike the manifest and queue writes, this rename does not ask for an atomic move.
            Files.move(temporary, helperJarPath, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static String encodePath(Path path) {
        return Base64.getUrlEncoder().withoutPadding()
                .encodeToString(path.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Null, blank or unparsable values give null; the isSafe checks reject null, so such entries
     * are skipped or refused instead of throwing.
     */
    private static Path safePath(String value) {
        if (value == null || value.isBlank()) {
            return null;
        }
        try {
            return Path.of(value).toAbsolutePath().normalize();
        } catch (RuntimeException exception) {
            return null;
        }
    }

    /**
     * One listed mod; originalPath is null when the mod has no single JAR of its own and no
     * manifest record, and disabledPath is set only when a manifest entry exists.
     */
    record ManagedMod(
            String id,
            String name,
            String version,
            boolean enabled,
            boolean canToggle,
            boolean critical,
            Path originalPath,
            Path disabledPath
    ) {}

    /**
     * Carries the outcome and a message worded for display to the user.
     */
    record ToggleResult(boolean success, String message) {
        static ToggleResult success(String message) {
            return new ToggleResult(true, message);
        }

        static ToggleResult failure(String message) {
            return new ToggleResult(false, message);
        }
    }

    /**
     * The JSON root Gson reads and writes; the field name becomes the "disabledJars" key.
     */
    private static final class Manifest {
        private List<DisabledJar> disabledJars = new ArrayList<>();
    }

    /**
     * One moved or pending JAR; paths are kept as strings and parsed again through safePath on
     * every read, and the no-argument constructor is there for Gson.
     */
    private static final class DisabledJar {
        private String originalPath;
        private String disabledPath;
        private List<StoredMod> mods = new ArrayList<>();
        /**
         * Zero when absent from the JSON, which never equals a real pid of the current process.
         */
        private long scheduledByProcessId;

        private DisabledJar() {}

        private DisabledJar(String originalPath, String disabledPath, List<StoredMod> mods, long scheduledByProcessId) {
            this.originalPath = originalPath;
            this.disabledPath = disabledPath;
            // Copies the list so later changes to the caller's list do not alter the stored entry.
            this.mods = new ArrayList<>(mods);
            this.scheduledByProcessId = scheduledByProcessId;
        }
    }

    /**
     * Snapshot of id, name and version taken at disable time, so mods that are no longer loaded
     * can still be listed.
     */
    private static final class StoredMod {
        private String id;
        private String name;
        private String version;

        private StoredMod() {}

        private StoredMod(String id, String name, String version) {
            this.id = id;
            this.name = name;
            this.version = version;
        }
    }
}
