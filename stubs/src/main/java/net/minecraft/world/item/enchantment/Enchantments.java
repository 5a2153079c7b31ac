// Stand-in for the host: two registered vanilla enchantments.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Enchantments {
    /**
     * These are holders with fixed English names; the game's constants are resource keys.
     */
    public static final Holder<Enchantment> SHARPNESS = vanilla("sharpness", "Sharpness");
    public static final Holder<Enchantment> UNBREAKING = vanilla("unbreaking", "Unbreaking");

    private Enchantments() {
    }

    private static Holder<Enchantment> vanilla(String path, String name) {
        return new Holder.Reference<>(new ResourceKey<>(Identifier.withDefaultNamespace(path)), new Enchantment(Component.literal(name)));
    }
}
