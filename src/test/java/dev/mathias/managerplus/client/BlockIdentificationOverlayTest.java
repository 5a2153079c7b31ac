/*
 * Checks the HUD overlay that names the block under the crosshair by reading the draw commands of
 * a rendered frame. Before each test the world is rebuilt, no screen is open, the switch is on and
 * the hit result points at TARGET. hudWith then places a block there and renders a frame.
 */
package dev.mathias.managerplus.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.mathias.managerplus.ManagerPlusConfig;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.main.Main;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BlockIdentificationOverlayTest {
    private static final BlockPos TARGET = new BlockPos(0, 64, 3);

    @TempDir
    static Path gameDir;
    static Minecraft minecraft;

    @BeforeAll
    static void startGame() throws Exception {
        minecraft = Main.start(gameDir);
    }

    @BeforeEach
    void lookAtTheTargetInTheWorld() {
        ManagerPlusConfig.get().blockIdentificationOverlay = true;
        minecraft.gui.setScreen(null);
        minecraft.level = new ClientLevel();
        minecraft.player = new LocalPlayer(minecraft.level);
        minecraft.hitResult = new BlockHitResult(TARGET);
    }

    private List<String> hudWith(Block block) {
        minecraft.level.setBlock(TARGET, block.defaultBlockState());
        return minecraft.renderFrame();
    }

    @Test
    void theTargetedBlockIsShownWithItsIconAndNameCentredAtTheTop() {
        List<String> frame = hudWith(Blocks.OAK_LOG);
        // The box spans 88 by 24 pixels, from x 383 to 471, so its centre is at x 427. The icon
        // sits 5 pixels right of and 4 below the box corner, and the name starts 22 pixels right
        // of the icon.
        assertTrue(frame.contains("fill 383,8 to 471,32 #D0101520"), frame.toString());
        assertTrue(frame.contains("item oak_log 388,12"), frame.toString());
        assertTrue(frame.contains("text 410,16 #FFFFFFFF \"Oak Log\""), frame.toString());
    }

    @Test
    void aBlockWithoutAnItemGetsNoIconAndNothingIsDrawnWhenTheOverlayDoesNotApply() {
        List<String> fire = hudWith(Blocks.FIRE);
        assertTrue(fire.contains("text 410,16 #FFFFFFFF \"Fire\""), fire.toString());
        // Fire has no item form, so only its name is drawn.
        assertTrue(fire.stream().noneMatch(line -> line.startsWith("item")), fire.toString());

        // An otherwise empty frame draws only this "+" text.
        List<String> nothing = List.of("text 424,236 #FFFFFFFF \"+\"");
        assertEquals(nothing, hudWith(Blocks.AIR));
        // A miss on the same position must draw no overlay, even though the block is still there.
        minecraft.hitResult = BlockHitResult.miss(TARGET);
        assertEquals(nothing, hudWith(Blocks.OAK_LOG));
        minecraft.hitResult = new BlockHitResult(TARGET);
        ManagerPlusConfig.get().blockIdentificationOverlay = false;
        assertEquals(nothing, hudWith(Blocks.OAK_LOG));
        ManagerPlusConfig.get().blockIdentificationOverlay = true;
        // With a screen open the overlay is not drawn, so the name must not appear anywhere in the
        // frame.
        minecraft.gui.setScreen(new TitleScreen());
        assertTrue(hudWith(Blocks.OAK_LOG).stream().noneMatch(line -> line.contains("Oak Log")));
    }
}
