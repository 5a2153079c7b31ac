/*
 * Checks that an enchanted item's tooltip gets one indented description line per enchantment,
 * placed after all the enchantment lines. The text differs for vanilla, translated modded,
 * untranslated modded and keyless enchantments, and there are no such lines when the switch is
 * off.
 */
package dev.mathias.managerplus.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.mathias.managerplus.ManagerPlusConfig;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EnchantmentDescriptionsTest {
    @TempDir
    static Path gameDir;

    @BeforeAll
    static void startGame() throws Exception {
        Main.start(gameDir);
    }

    /**
     * Builds a registry-backed holder whose key is namespace:path, so the tests can vary the key
     * the description depends on; name is the enchantment name shown in the tooltip.
     */
    private static Holder<Enchantment> modded(String namespace, String path, String name) {
        return new Holder.Reference<>(new ResourceKey<>(Identifier.fromNamespaceAndPath(namespace, path)),
                new Enchantment(Component.literal(name)));
    }

    private static List<String> tooltip(Holder<Enchantment> enchantment) {
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        // Sharpness III always comes first, so the enchantment under test is the second
        // enchantment line and its description is line index 4.
        sword.enchant(Enchantments.SHARPNESS, 3);
        sword.enchant(enchantment, 1);
        return sword.getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }

    @Test
    void theTooltipExplainsAVanillaAndATranslatedModdedEnchantmentAfterTheirLines() {
        ManagerPlusConfig.get().enchantmentDescriptions = true;
        assertEquals(List.of("Diamond Sword", "Sharpness III", "Frostbite I",
                "  Sharpness: Increases melee damage.", "  Frostbite: Slows and chills the target."),
                tooltip(modded("examplemod", "frostbite", "Frostbite")));
    }

    @Test
    void untranslatedAndKeylessEnchantmentsGetGenericTextAndTheSwitchRemovesTheLines() {
        ManagerPlusConfig.get().enchantmentDescriptions = true;
        // The test expects a translated description for examplemod:frostbite but none for
        // othermod:gust, which gets the generic modded text.
        assertEquals("  Gust: A modded enchantment; see its mod documentation for the exact effect.",
                tooltip(modded("othermod", "gust", "Gust")).get(4));
        // A direct holder has no registry key, and it gets the plainer fallback text.
        assertEquals("  Echo: Adds a special enchantment effect.",
                tooltip(Holder.direct(new Enchantment(Component.literal("Echo")))).get(4));

        ManagerPlusConfig.get().enchantmentDescriptions = false;
        // With the switch off, only the item name and the two enchantment lines remain.
        assertEquals(List.of("Diamond Sword", "Sharpness III", "Gust I"), tooltip(modded("othermod", "gust", "Gust")));
    }
}
