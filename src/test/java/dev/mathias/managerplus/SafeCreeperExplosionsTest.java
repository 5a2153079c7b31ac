/*
 * Checks that a creeper still damages the nearby player with the switch on or off, but removes the
 * stone at the origin only when safeCreeperExplosions is off.
 */
package dev.mathias.managerplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SafeCreeperExplosionsTest {
    @TempDir
    Path gameDir;

    @Test
    void aCreeperHurtsButBreaksNoBlockWhileTheSwitchIsOn() throws Exception {
        Main.start(gameDir);

        ServerLevel safe = new ServerLevel();
        // A health under 20 means the player took damage from the blast.
        assertTrue(Main.explodeCreeperNextToPlayer(safe).getHealth() < 20);
        assertEquals(Blocks.STONE, safe.getBlockState(new BlockPos(0, 0, 0)).getBlock());

        ManagerPlusConfig.get().safeCreeperExplosions = false;
        ServerLevel unsafe = new ServerLevel();
        assertTrue(Main.explodeCreeperNextToPlayer(unsafe).getHealth() < 20);
        assertEquals(Blocks.AIR, unsafe.getBlockState(new BlockPos(0, 0, 0)).getBlock());
        // Stone at (4, 0, 4) survives, so the unsafe blast still has a limited reach and does not
        // clear the level.
        assertEquals(Blocks.STONE, unsafe.getBlockState(new BlockPos(4, 0, 4)).getBlock());
    }
}
