// Stand-in for the host: an enchantment, known by its description (its shown name).
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;

public record Enchantment(Component description) {
    private static final String[] LEVELS = {"I", "II", "III", "IV", "V"};

    public static Component getFullname(Holder<Enchantment> enchantment, int level) {
        String shown = level >= 1 && level <= LEVELS.length ? LEVELS[level - 1] : Integer.toString(level);
        return Component.literal(enchantment.value().description().getString() + " " + shown);
    }
}
