// Stand-in for the host: a kind of block, with its name, item form and tags.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String id;
    private final String name;
    private final Item item;
    private final BlockState defaultState;

    public Block(String id, String name, Item item, Set<TagKey<Block>> tags) {
        this.id = id;
        this.name = name;
        this.item = item;
        this.defaultState = new BlockState(this, tags);
    }

    public Component getName() {
        return Component.literal(name);
    }

    /** A block without an item form gives the air item. */
    public Item asItem() {
        return item;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    @Override
    public String toString() {
        return id;
    }
}
