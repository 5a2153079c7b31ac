/*
 * Client entry point registered with Fabric; its initializer body is empty.
 */
package dev.mathias.managerplus.client;

import net.fabricmc.api.ClientModInitializer;

public final class ManagerPlusClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
    }
}
