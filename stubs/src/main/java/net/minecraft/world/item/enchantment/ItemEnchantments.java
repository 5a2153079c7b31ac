// Stand-in for the host: the enchantments on an item stack, and their tooltip lines.
package net.minecraft.world.item.enchantment;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.TooltipFlag;

public final class ItemEnchantments {
    private final Object2IntLinkedOpenHashMap<Holder<Enchantment>> enchantments = new Object2IntLinkedOpenHashMap<>();

    /**
     * A level of zero or below stays stored; the game removes it.
     */
    public void set(Holder<Enchantment> enchantment, int level) {
        enchantments.put(enchantment, level);
    }

    public Set<Object2IntMap.Entry<Holder<Enchantment>>> entrySet() {
        return enchantments.object2IntEntrySet();
    }

    public void addToTooltip(Item.TooltipContext context, Consumer<Component> lines, TooltipFlag flag,
            DataComponentGetter components) {
        // Lines follow insertion order, unlike the game's sort by tooltip-order tag.
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : entrySet()) {
            lines.accept(Enchantment.getFullname(entry.getKey(), entry.getIntValue()));
        }
    }
}
