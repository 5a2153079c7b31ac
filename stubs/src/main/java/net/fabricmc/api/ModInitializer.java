// Stand-in for the host: Fabric Loader's common entrypoint type ("main" in fabric.mod.json).
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
