// Stand-in for the host: the few items of the stand-in world.
package net.minecraft.world.item;

import java.util.Set;

import net.minecraft.tags.ItemTags;

public final class Items {
    public static final Item AIR = new Item("air", "Air", Set.of());
    public static final Item STONE = new Item("stone", "Stone", Set.of());
    public static final Item OAK_LOG = new Item("oak_log", "Oak Log", Set.of());
    public static final Item BIRCH_LOG = new Item("birch_log", "Birch Log", Set.of());
    public static final Item DIAMOND_AXE = new Item("diamond_axe", "Diamond Axe", Set.of(ItemTags.AXES));
    /**
     * The pickaxe and sword get no tags here, unlike the game.
     */
    public static final Item DIAMOND_PICKAXE = new Item("diamond_pickaxe", "Diamond Pickaxe", Set.of());
    public static final Item DIAMOND_SWORD = new Item("diamond_sword", "Diamond Sword", Set.of());

    private Items() {
    }
}
