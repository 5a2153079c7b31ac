/*
 * Adds tree felling to server-side block breaking: when the config enables it and a player holding
 * an axe breaks a log, connected logs of the same block are broken too. A hook at the start of
 * destroyBlock records the cut log's position and block, and a hook at its return uses them after
 * a successful break to flood-fill and break neighbours through the same destroyBlock. Those
 * nested calls run with the processing flag set, so both hooks return early for them.
 */
package dev.mathias.managerplus.mixin;

import dev.mathias.managerplus.ManagerPlusConfig;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerPlayerGameMode.class)
abstract class ServerPlayerGameModeMixin {

    /**
     * Cap on logs broken per cut; the loop stops once this many succeed, even if candidates remain
     * queued.
     */
    private static final int MANAGERPLUS_MAX_LOGS = 256;

    /**
     * Candidates farther than this on X or Z from the cut are skipped, so a cut at x=0 reaches
     * x=-12 through x=12.
     */
    private static final int MANAGERPLUS_MAX_HORIZONTAL_DISTANCE = 12;

    @Shadow
    protected ServerLevel level;

    @Shadow
    @Final
    protected ServerPlayer player;

    // Set while the mod itself breaks logs, so nested destroyBlock calls are not treated as new cuts
    @Unique
    private boolean managerplus$processingTree;

    /**
     * Written by the head hook and consumed by the return hook; null means the latest break was
     * not a felling cut.
     */
    @Unique
    private BlockPos managerplus$cutPosition;

    @Unique
    private Block managerplus$cutBlock;

    @Shadow
    public abstract boolean destroyBlock(BlockPos pos);

    @Inject(method = "destroyBlock", at = @At("HEAD"))
    private void managerplus$captureLog(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        if (this.managerplus$processingTree) {
            return;
        }

        // Read before the break happens, while the log is still in the world.
        BlockState state = this.level.getBlockState(pos);
        if (ManagerPlusConfig.get().treeFelling
                && state.is(BlockTags.LOGS)
                && this.player.getMainHandItem().is(ItemTags.AXES)) {
            this.managerplus$cutPosition = pos.immutable();
            this.managerplus$cutBlock = state.getBlock();
        } else {
            this.managerplus$cutPosition = null;
            this.managerplus$cutBlock = null;
        }
    }

    @Inject(method = "destroyBlock", at = @At("RETURN"))
    private void managerplus$fellTree(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        // A false return value means the break failed, so no felling follows.
        if (this.managerplus$processingTree
                || !cir.getReturnValue()
                || this.managerplus$cutPosition == null
                || this.managerplus$cutBlock == null) {
            return;
        }

        BlockPos origin = this.managerplus$cutPosition;
        Block treeBlock = this.managerplus$cutBlock;
        // Cleared before the fill so each recorded cut is used only once.
        this.managerplus$cutPosition = null;
        this.managerplus$cutBlock = null;

        // Flood fill upward and sideways from the cut log, breaking connected logs of the same block
        ArrayDeque<BlockPos> pending = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                pending.add(origin.offset(dx, 0, dz));
                pending.add(origin.offset(dx, 1, dz));
            }
        }

        this.managerplus$processingTree = true;
        int broken = 0;
        try {
            // Ends on an empty queue or once the cap is reached.
            while (!pending.isEmpty() && broken < MANAGERPLUS_MAX_LOGS) {
                BlockPos candidate = pending.removeFirst();
                // visited.add returns false for a position already seen, so each position is
                // checked once; anything below the cut's height is rejected.
                if (!visited.add(candidate) || candidate.getY() < origin.getY()
                        || Math.abs(candidate.getX() - origin.getX()) > MANAGERPLUS_MAX_HORIZONTAL_DISTANCE
                        || Math.abs(candidate.getZ() - origin.getZ()) > MANAGERPLUS_MAX_HORIZONTAL_DISTANCE) {
                    continue;
                }

                if (!this.level.getBlockState(candidate).is(treeBlock)) {
                    continue;
                }

                // dy runs only from 0 to 1, so the fill spreads sideways and upward but never
                // down.
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dy = 0; dy <= 1; dy++) {
                        for (int dz = -1; dz <= 1; dz++) {
                            if (dx != 0 || dy != 0 || dz != 0) {
                                pending.add(candidate.offset(dx, dy, dz));
                            }
                        }
                    }
                }

                // Only breaks that report success count toward the cap.
                if (this.destroyBlock(candidate)) {
                    broken++;
                }
            }
        } finally {
            // Resetting in finally keeps later breaks capturable even if a nested break throws.
            this.managerplus$processingTree = false;
        }
    }
}
