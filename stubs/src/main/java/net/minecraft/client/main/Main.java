// Stand-in for the host: the game's start, doing the launcher's work and then one short example session.
package net.minecraft.client.main;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws IOException {
        Path gameDir = Path.of(".");
        for (int index = 0; index + 1 < args.length; index++) {
            if (args[index].equals("--gameDir")) {
                gameDir = Path.of(args[index + 1]);
            }
        }
        Minecraft minecraft = start(gameDir);
        System.out.println("== Mods found by the loader");
        for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
            System.out.println("  " + mod.getMetadata().getId() + " (" + mod.getMetadata().getName() + " "
                    + mod.getMetadata().getVersion().getFriendlyString() + ")");
        }
        show("Title screen", minecraft);
    }

    /** Reads the mods, runs the "main" entrypoints and then the "client" ones, and opens the title screen. */
    public static Minecraft start(Path gameDir) throws IOException {
        FabricLoader loader = FabricLoader.load(gameDir);
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        Minecraft minecraft = new Minecraft();
        minecraft.gui.setScreen(new TitleScreen());
        return minecraft;
    }

    private static void show(String heading, Minecraft minecraft) {
        show(heading, minecraft, List.of());
    }

    /** Prints the lines of the frame that the frame before it did not have. */
    private static void show(String heading, Minecraft minecraft, List<String> before) {
        System.out.println("== " + heading + (before.isEmpty() ? "" : " (what changed)"));
        minecraft.renderFrame().stream().filter(line -> !before.contains(line)).forEach(line -> System.out.println("  " + line));
    }
}

