/*
 * Entry point Fabric calls at mod initialization: it loads the configuration, which also writes it
 * back to disk, then logs that startup finished.
 */
package dev.mathias.managerplus;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ManagerPlus implements ModInitializer {
    public static final String MOD_ID = "managerplus";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        ManagerPlusConfig.load();
        LOGGER.info("Manager Plus is ready.");
    }
}
