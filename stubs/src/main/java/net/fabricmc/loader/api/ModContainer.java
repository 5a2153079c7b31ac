// Stand-in for the host: one mod that Fabric Loader found, with the fabric.mod.json it was read from.
package net.fabricmc.loader.api;

import com.google.gson.JsonObject;

import java.util.Optional;

import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.api.metadata.ModOrigin;

/**
 * A final class here, whereas Fabric Loader's ModContainer is an interface.
 */
public final class ModContainer {
    private final ModMetadata metadata;
    private final ModOrigin origin;
    private final ModContainer containingMod;
    final JsonObject json;

    ModContainer(JsonObject json, ModOrigin origin, ModContainer containingMod) {
        String id = json.get("id").getAsString();
        this.metadata = new ModMetadata(id, json.has("name") ? json.get("name").getAsString() : id,
                json.get("version").getAsString());
        this.origin = origin;
        this.containingMod = containingMod;
        this.json = json;
    }

    public ModMetadata getMetadata() {
        return metadata;
    }

    public ModOrigin getOrigin() {
        return origin;
    }

    public Optional<ModContainer> getContainingMod() {
        return Optional.ofNullable(containingMod);
    }
}
