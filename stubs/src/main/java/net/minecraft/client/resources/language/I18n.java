// Stand-in for the host: the language entries of the class-path mods (assets/<namespace>/lang/en_us.json).
package net.minecraft.client.resources.language;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

public final class I18n {
    private static Map<String, String> language;

    private I18n() {
    }

    /** Gives the key itself when no mod translates it. */
    public static synchronized String get(String key) {
        if (language == null) {
            language = new HashMap<>();
            for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
                String file = "assets/" + mod.getMetadata().getId() + "/lang/en_us.json";
                try {
                    // Reads only en_us from every class-path copy, with later copies overwriting
                    // earlier ones; the game loads the selected language through its resource
                    // manager.
                    for (URL url : Collections.list(ClassLoader.getSystemResources(file))) {
                        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                            JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                                    .forEach(entry -> language.put(entry.getKey(), entry.getValue().getAsString()));
                        }
                    }
                } catch (IOException exception) {
                    throw new UncheckedIOException(exception);
                }
            }
        }
        return language.getOrDefault(key, key);
    }
}
