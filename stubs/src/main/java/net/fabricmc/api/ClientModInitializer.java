// Stand-in for the host: Fabric Loader's client entrypoint type ("client" in fabric.mod.json).
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
