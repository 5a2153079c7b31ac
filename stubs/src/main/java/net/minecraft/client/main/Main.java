// Stand-in for the host: the game's start, doing the launcher's work and then one short example session.
package net.minecraft.client.main;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;

public final class Main {
    private Main() {
    }

    /**
     * Unlike the game's Main, which parses launcher options and runs the game loop, this reads
     * only --gameDir and then runs a fixed scripted session, printing each step to standard
     * output.
     */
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

        // An oak tree: a trunk with a diagonal branch, a birch log touching it, and one oak log below the cut.
        ServerLevel world = new ServerLevel();
        List<BlockPos> logs = List.of(new BlockPos(0, 0, 0), new BlockPos(0, 1, 0), new BlockPos(0, 2, 0),
                new BlockPos(0, 3, 0), new BlockPos(0, 4, 0), new BlockPos(1, 4, 1), new BlockPos(2, 5, 2), new BlockPos(1, 2, 0));
        logs.forEach(pos -> world.setBlock(pos, (pos.getX() == 1 && pos.getY() == 2 ? Blocks.BIRCH_LOG : Blocks.OAK_LOG).defaultBlockState()));
        ServerPlayer player = new ServerPlayer(world);
        player.setMainHandItem(new ItemStack(Items.DIAMOND_AXE));
        player.gameMode.destroyBlock(new BlockPos(0, 1, 0));
        System.out.println("== The player breaks the oak log at 0,1,0 with an axe; logs left standing:");
        logs.stream().filter(pos -> !world.getBlockState(pos).isAir())
                .forEach(pos -> System.out.println("  " + world.getBlockState(pos).getBlock() + " at " + pos.getX() + "," + pos.getY() + "," + pos.getZ()));

        ServerLevel field = new ServerLevel();
        ServerPlayer neighbour = explodeCreeperNextToPlayer(field);
        int broken = 0;
        for (int x = -4; x <= 4; x++) {
            for (int z = -4; z <= 4; z++) {
                broken += field.getBlockState(new BlockPos(x, 0, z)).isAir() ? 1 : 0;
            }
        }
        System.out.println("== A creeper explodes: " + broken + " blocks broken, player health " + neighbour.getHealth());

        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        sword.enchant(Enchantments.SHARPNESS, 3);
        sword.enchant(Enchantments.UNBREAKING, 2);
        System.out.println("== Tooltip of an enchanted sword");
        sword.getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL).forEach(line -> System.out.println("  " + line.getString()));

        // In the world with no screen open, looking at an oak log.
        minecraft.gui.setScreen(null);
        minecraft.level = new ClientLevel();
        minecraft.level.setBlock(new BlockPos(0, 64, 3), Blocks.OAK_LOG.defaultBlockState());
        minecraft.player = new LocalPlayer(minecraft.level);
        minecraft.hitResult = new BlockHitResult(new BlockPos(0, 64, 3));
        show("HUD, looking at an oak log", minecraft);

        minecraft.gui.setScreen(new TitleScreen());
        minecraft.gui.click("Manager Plus");
        show("Manager Plus screen", minecraft);
        Path config = FabricLoader.getInstance().getConfigDir().resolve("managerplus.json");
        for (int press = 0; press < 2; press++) {
            Button treeFelling = minecraft.gui.click("Tree Felling");
            System.out.println("== Pressed: " + treeFelling.getMessage().getString() + "; " + config.getFileName() + ":");
            System.out.println(Files.readString(config));
        }
        toggleMods(minecraft);
        minecraft.gui.click("Done");
        System.out.println("== Done: back to " + minecraft.gui.screen().getTitle().getString());
    }

    /** Enables a mod disabled in an earlier run, or else disables the first mod that can be, with a cancel and an undo on the way. */
    private static void toggleMods(Minecraft minecraft) throws IOException {
        List<String> before = minecraft.renderFrame();
        if (hasButton(minecraft, "OFF")) {
            minecraft.gui.click("OFF");
            show("Pressed OFF", minecraft, before);
        } else if (hasButton(minecraft, "ON")) {
            minecraft.gui.click("ON");
            show("Pressed ON", minecraft, List.of());
            minecraft.gui.click("Cancel");
            show("Pressed Cancel", minecraft, before);
            minecraft.gui.click("ON");
            minecraft.gui.click("Disable Anyway");
            show("Pressed ON and Disable Anyway", minecraft, before);
            minecraft.gui.click("OFF");
            show("Pressed OFF in the same run", minecraft, before);
            minecraft.gui.click("ON");
            minecraft.gui.click("Disable Anyway");
            show("Pressed ON and Disable Anyway again", minecraft, before);
            Path config = FabricLoader.getInstance().getConfigDir();
            for (String file : List.of("managerplus-disabled-mods.json", "managerplus-pending-mod-moves.txt")) {
                System.out.println("== " + file + ":");
                System.out.println(Files.readString(config.resolve(file)));
            }
        }
    }

    /** Ignites a creeper on a 9x9 stone floor at y 0 next to a player, lets it explode, and gives the player. */
    public static ServerPlayer explodeCreeperNextToPlayer(ServerLevel level) {
        for (int x = -4; x <= 4; x++) {
            for (int z = -4; z <= 4; z++) {
                level.setBlock(new BlockPos(x, 0, z), Blocks.STONE.defaultBlockState());
            }
        }
        ServerPlayer player = new ServerPlayer(level);
        player.setPos(2.5, 1, 0.5);
        level.addFreshEntity(player);
        Creeper creeper = new Creeper(level);
        creeper.setPos(0.5, 1, 0.5);
        level.addFreshEntity(creeper);
        creeper.ignite();
        for (int tick = 0; tick < 30; tick++) {
            creeper.tick();
        }
        return player;
    }

    private static boolean hasButton(Minecraft minecraft, String label) {
        return minecraft.gui.screen().buttons.stream().anyMatch(button -> button.active && button.getMessage().getString().equals(label));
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
