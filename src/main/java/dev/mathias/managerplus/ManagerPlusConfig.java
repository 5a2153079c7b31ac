/*
 * Holds four feature flags in a single shared instance that is persisted as pretty-printed JSON in
 * the loader's config directory. load replaces the instance only when the file exists and parses
 * to a non-null object, then always calls save, so a missing file is created with defaults. Every
 * static method is synchronized on the class, so get, load and save never interleave. Callers
 * should read flags through get() each time, because load may swap the instance.
 */
package dev.mathias.managerplus;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public final class ManagerPlusConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved once when the class loads, so the config directory must be available by then.
     */
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("managerplus.json");

    /**
     * Starts with defaults so get() returns usable values even if load is never called or fails.
     */
    private static ManagerPlusConfig instance = new ManagerPlusConfig();

    public boolean safeCreeperExplosions = true;
    public boolean treeFelling = true;
    public boolean enchantmentDescriptions = true;
    public boolean blockIdentificationOverlay = true;

    /**
     * Private so instances come only from this field and from Gson, which can use the no-arg
     * constructor; keys absent from the JSON then keep these field defaults.
     */
    private ManagerPlusConfig() {
    }

    public static synchronized ManagerPlusConfig get() {
        return instance;
    }

    public static synchronized void load() {
        if (Files.exists(PATH)) {
            try (Reader reader = Files.newBufferedReader(PATH)) {
                ManagerPlusConfig loaded = GSON.fromJson(reader, ManagerPlusConfig.class);
                // Gson returns null for an empty file, in which case the current instance is kept.
                if (loaded != null) {
                    instance = loaded;
                }
            } catch (IOException | RuntimeException exception) {
                // Malformed JSON surfaces as a RuntimeException; the current instance is kept, and
                // the save below overwrites the file with it.
                ManagerPlus.LOGGER.warn("Could not read {}. Defaults will be used.", PATH, exception);
            }
        }
        save();
    }

    public static synchronized void save() {
        try {
            // Creates the config directory if needed; it is a no-op when the directory exists.
            Files.createDirectories(PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(PATH)) {
                GSON.toJson(instance, writer);
            }
        } catch (IOException exception) {
            ManagerPlus.LOGGER.error("Could not save {}.", PATH, exception);
        }
    }
}
