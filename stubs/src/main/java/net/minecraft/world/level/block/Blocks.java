// Stand-in for the host: the few blocks of the stand-in world.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.Items;

public final class Blocks {
    public static final Block AIR = new Block("air", "Air", Items.AIR, Set.of());
    public static final Block STONE = new Block("stone", "Stone", Items.STONE, Set.of());
    public static final Block OAK_LOG = new Block("oak_log", "Oak Log", Items.OAK_LOG, Set.of(BlockTags.LOGS));
    public static final Block BIRCH_LOG = new Block("birch_log", "Birch Log", Items.BIRCH_LOG, Set.of(BlockTags.LOGS));
    // Fire has no item form.
    public static final Block FIRE = new Block("fire", "Fire", Items.AIR, Set.of());

    private Blocks() {
    }
}
