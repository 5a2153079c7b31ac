// Stand-in for the host: Fabric Loader, which finds the mods once at start and creates their entrypoints.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.fabricmc.loader.api.metadata.ModOrigin;

public final class FabricLoader {
    private static FabricLoader instance;

    private final Path gameDir;
    private final List<ModContainer> mods = new ArrayList<>();
    // Only the class-path mods' code can run, so only their entrypoints are created.
    private final List<ModContainer> classPathMods = new ArrayList<>();

    private FabricLoader(Path gameDir) throws IOException {
        this.gameDir = gameDir;
        // The runtime, the game and the loader are built in: none of them is a file in mods/.
        builtIn("java", "Java", Runtime.version().toString());
        // This stub gives a fixed version text here, while the real loader reports the actual
        // Minecraft and loader versions.
        builtIn("minecraft", "Minecraft", "stand-in");
        builtIn("fabricloader", "Fabric Loader", "stand-in");
        for (Map.Entry<Path, JsonObject> mod : classPathMods().entrySet()) {
            classPathMods.add(new ModContainer(mod.getValue(), new ModOrigin(ModOrigin.Kind.PATH, List.of(mod.getKey())), null));
        }
        mods.addAll(classPathMods);
        Path modsDir = gameDir.resolve("mods");
        if (Files.isDirectory(modsDir)) {
            try (Stream<Path> files = Files.list(modsDir)) {
                for (Path jar : files.filter(file -> file.toString().endsWith(".jar")).sorted().toList()) {
                    readJar(Files.readAllBytes(jar), new ModOrigin(ModOrigin.Kind.PATH, List.of(jar)), null);
                }
            }
        }
    }

    /** Reads the mods once, as the real loader does when the game starts. */
    public static FabricLoader load(Path gameDir) throws IOException {
        instance = new FabricLoader(gameDir.toAbsolutePath().normalize());
        return instance;
    }

    /**
     * In this stub this is null until load has run, whereas the real loader's instance is
     * available to every mod.
     */
    public static FabricLoader getInstance() {
        return instance;
    }

    /** The fabric.mod.json files on the class path, by the folder or JAR each came from; the mixin agent reads them too. */
    public static Map<Path, JsonObject> classPathMods() throws IOException {
        Map<Path, JsonObject> result = new LinkedHashMap<>();
        for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                Path root = url.openConnection() instanceof JarURLConnection jar
                        ? Path.of(jar.getJarFileURL().toURI()) : Path.of(url.toURI()).getParent();
                result.put(root, JsonParser.parseReader(reader).getAsJsonObject());
            } catch (URISyntaxException exception) {
                throw new IOException(exception);
            }
        }
        return result;
    }

    public Path getGameDir() {
        return gameDir;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public Collection<ModContainer> getAllMods() {
        return Collections.unmodifiableList(mods);
    }

    public Optional<ModContainer> getModContainer(String id) {
        return mods.stream().filter(mod -> mod.getMetadata().getId().equals(id)).findFirst();
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        // The real loader creates entrypoints for every loaded mod, including those from mods/ and
        // nested JARs, not only class-path ones.
        for (ModContainer mod : classPathMods) {
            JsonObject declared = mod.json.getAsJsonObject("entrypoints");
            if (declared == null || !declared.has(key)) {
                continue;
            }
            for (JsonElement entry : declared.getAsJsonArray(key)) {
                String className = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
                try {
                    entrypoints.add(type.cast(Class.forName(className).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException exception) {
                    throw new IllegalStateException("Could not create entrypoint " + className, exception);
                }
            }
        }
        return entrypoints;
    }

    private void builtIn(String id, String name, String version) {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("name", name);
        json.addProperty("version", version);
        mods.add(new ModContainer(json, new ModOrigin(ModOrigin.Kind.UNKNOWN, List.of()), null));
    }

    /** Adds the mod in a JAR, if it holds a fabric.mod.json, and the JARs it names under "jars" as nested mods. */
    private void readJar(byte[] jar, ModOrigin origin, ModContainer containingMod) throws IOException {
        Map<String, byte[]> entries = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(jar))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                entries.put(entry.getName(), zip.readAllBytes());
            }
        }
        if (!entries.containsKey("fabric.mod.json")) {
            return;
        }
        JsonObject json = JsonParser.parseString(new String(entries.get("fabric.mod.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        ModContainer mod = new ModContainer(json, origin, containingMod);
        mods.add(mod);
        if (json.has("jars")) {
            for (JsonElement nested : json.getAsJsonArray("jars")) {
                byte[] nestedJar = entries.get(nested.getAsJsonObject().get("file").getAsString());
                if (nestedJar != null) {
                    readJar(nestedJar, new ModOrigin(ModOrigin.Kind.NESTED, List.of()), mod);
                }
            }
        }
    }
}
