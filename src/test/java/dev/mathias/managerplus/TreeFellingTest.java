/*
 * Checks tree felling: breaking a log with an axe also breaks the connected logs of the same kind
 * at or above the cut, within a horizontal reach and up to a count cap. Each test gets a fresh
 * level and player. The game and its config are started once and shared, so the switch is reset
 * before every test.
 */
package dev.mathias.managerplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TreeFellingTest {
    @TempDir
    static Path gameDir;

    private ServerLevel level;
    private ServerPlayer player;

    @BeforeAll
    static void startGame() throws Exception {
        Main.start(gameDir);
    }

    @BeforeEach
    void newWorld() {
        // Reset because one test turns the switch off, and the config outlives each test.
        ManagerPlusConfig.get().treeFelling = true;
        level = new ServerLevel();
        player = new ServerPlayer(level);
    }

    private void place(Block block, int x, int y, int z) {
        level.setBlock(new BlockPos(x, y, z), block.defaultBlockState());
    }

    private Block blockAt(int x, int y, int z) {
        return level.getBlockState(new BlockPos(x, y, z)).getBlock();
    }

    private void breakWith(Item tool, int x, int y, int z) {
        player.setMainHandItem(new ItemStack(tool));
        // destroyBlock has to report success for the cut block itself, whatever else falls.
        assertTrue(player.gameMode.destroyBlock(new BlockPos(x, y, z)));
    }

    @Test
    void anAxeFellsTheConnectedLogsAtOrAboveTheCutAndLeavesTheOtherKindAndTheLogBelow() {
        for (int y = 0; y <= 4; y++) {
            place(Blocks.OAK_LOG, 0, y, 0);
        }
        // (1, 4, 1) touches the trunk only diagonally, and (2, 5, 2) touches (1, 4, 1) only
        // diagonally, so both falling shows that diagonal neighbours count.
        place(Blocks.OAK_LOG, 1, 4, 1);
        place(Blocks.OAK_LOG, 2, 5, 2);
        // The birch log is next to the trunk but of another kind, so it is expected to stay.
        place(Blocks.BIRCH_LOG, 1, 2, 0);

        breakWith(Items.DIAMOND_AXE, 0, 1, 0);

        for (int y = 1; y <= 4; y++) {
            assertEquals(Blocks.AIR, blockAt(0, y, 0));
        }
        assertEquals(Blocks.AIR, blockAt(1, 4, 1));
        assertEquals(Blocks.AIR, blockAt(2, 5, 2));
        assertEquals(Blocks.BIRCH_LOG, blockAt(1, 2, 0));
        assertEquals(Blocks.OAK_LOG, blockAt(0, 0, 0));
    }

    @Test
    void onlyTheOneBlockBreaksWithoutAnAxeWithTheSwitchOffOrForStone() {
        place(Blocks.OAK_LOG, 0, 0, 0);
        place(Blocks.OAK_LOG, 0, 1, 0);
        breakWith(Items.DIAMOND_PICKAXE, 0, 0, 0);
        assertEquals(Blocks.OAK_LOG, blockAt(0, 1, 0));

        ManagerPlusConfig.get().treeFelling = false;
        place(Blocks.OAK_LOG, 0, 2, 0);
        breakWith(Items.DIAMOND_AXE, 0, 1, 0);
        assertEquals(Blocks.OAK_LOG, blockAt(0, 2, 0));

        ManagerPlusConfig.get().treeFelling = true;
        // The earlier axe cut left air at (0, 1, 0), so stone now sits directly under the log at y
        // 2, and breaking the stone must not fell that log.
        place(Blocks.STONE, 0, 1, 0);
        breakWith(Items.DIAMOND_AXE, 0, 1, 0);
        assertEquals(Blocks.OAK_LOG, blockAt(0, 2, 0));
    }

    @Test
    void theSearchReachesTwelveBlocksOutAndStopsAtTheCap() {
        for (int x = 0; x <= 13; x++) {
            place(Blocks.OAK_LOG, x, 0, 0);
        }
        breakWith(Items.DIAMOND_AXE, 0, 0, 0);
        // Starting from x 0, logs up to x 12 fall and x 13 stays, which is twelve blocks of
        // horizontal reach beyond the cut.
        assertEquals(Blocks.AIR, blockAt(12, 0, 0));
        assertEquals(Blocks.OAK_LOG, blockAt(13, 0, 0));

        for (int y = 10; y < 310; y++) {
            place(Blocks.OAK_LOG, 0, y, 0);
        }
        breakWith(Items.DIAMOND_AXE, 0, 10, 0);
        // The column runs from y 10 to 309. The cut plus 256 logs above it fall (y 10 to 266) and
        // y 267 stays, so here the limit is the count, not the twelve-block reach.
        assertEquals(Blocks.AIR, blockAt(0, 266, 0));
        assertEquals(Blocks.OAK_LOG, blockAt(0, 267, 0));
    }
}
