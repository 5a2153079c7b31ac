package dev.mathias.managerplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SafeCreeperExplosionsTest {
    @TempDir
    Path gameDir;

    /** Ignites a creeper on a stone floor next to a player, lets it explode, and gives the player. */
    private static ServerPlayer explodeNextToPlayer(ServerLevel level) {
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

    @Test
    void aCreeperHurtsButBreaksNoBlockWhileTheSwitchIsOn() throws Exception {
        Main.start(gameDir);

        ServerLevel safe = new ServerLevel();
        assertTrue(explodeNextToPlayer(safe).getHealth() < 20);
        assertEquals(Blocks.STONE, safe.getBlockState(new BlockPos(0, 0, 0)).getBlock());

        ManagerPlusConfig.get().safeCreeperExplosions = false;
        ServerLevel unsafe = new ServerLevel();
        assertTrue(explodeNextToPlayer(unsafe).getHealth() < 20);
        assertEquals(Blocks.AIR, unsafe.getBlockState(new BlockPos(0, 0, 0)).getBlock());
        assertEquals(Blocks.STONE, unsafe.getBlockState(new BlockPos(4, 0, 4)).getBlock());
    }
}
