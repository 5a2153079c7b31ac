// Stand-in for the host: a kind of item, with its name and tags.
package net.minecraft.world.item;

import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;

public class Item {
    private final String id;
    private final String name;
    private final Set<TagKey<Item>> tags;

    public Item(String id, String name, Set<TagKey<Item>> tags) {
        this.id = id;
        this.name = name;
        // Tags are fixed at construction here; the game binds them from loaded data packs.
        this.tags = tags;
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    public Component getName() {
        return Component.literal(name);
    }

    public boolean is(TagKey<Item> tag) {
        return tags.contains(tag);
    }

    @Override
    public String toString() {
        return id;
    }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };
    }
}
