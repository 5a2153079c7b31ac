// Stand-in for the host: how a server player breaks blocks.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

public class ServerPlayerGameMode {
    protected ServerLevel level;
    protected final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
        this.level = player.serverLevel();
    }

    /** Replaces a block that is not air by air; air cannot be broken. */
    public boolean destroyBlock(BlockPos pos) {
        if (level.getBlockState(pos).isAir()) {
            return false;
        }
        return level.setBlock(pos, Blocks.AIR.defaultBlockState());
    }
}
