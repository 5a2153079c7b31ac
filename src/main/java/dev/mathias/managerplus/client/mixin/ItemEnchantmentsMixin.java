/*
 * Adds one dark-grey line per enchantment on an item's tooltip, each giving the enchantment's name
 * and a short description of its effect, when the option is on. The description comes from the
 * built-in table, matched by identifier path. Failing that, it comes from a language-file key
 * built from the identifier. Failing both, it is a generic fallback sentence. The lines go after
 * the ones the tooltip method itself adds.
 */
package dev.mathias.managerplus.client.mixin;

import static java.util.Map.entry;

import dev.mathias.managerplus.ManagerPlusConfig;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemEnchantments.class)
abstract class ItemEnchantmentsMixin {
	/**
	 * The table is keyed by identifier path alone, so an enchantment from any namespace whose path
	 * matches gets the same text. Map.ofEntries builds an immutable map and throws during class
	 * initialisation if a key appears twice.
	 */
	private static final Map<String, String> MANAGERPLUS_DESCRIPTIONS = Map.ofEntries(
			entry("aqua_affinity", "Speeds up underwater mining."),
			entry("bane_of_arthropods", "Deals extra damage to arthropods and slows them."),
			entry("binding_curse", "Prevents equipped armor from being removed."),
			entry("blast_protection", "Reduces explosion damage and knockback."),
			entry("breach", "Reduces the target's armor effectiveness."),
			entry("channeling", "Summons lightning when a thrown trident hits during a thunderstorm."),
			entry("density", "Increases mace damage based on fall distance."),
			entry("depth_strider", "Increases movement speed underwater."),
			entry("efficiency", "Increases mining speed."),
			entry("feather_falling", "Reduces fall damage."),
			entry("fire_aspect", "Sets attacked targets on fire."),
			entry("fire_protection", "Reduces fire damage and burning time."),
			entry("flame", "Sets arrows on fire."),
			entry("fortune", "Increases certain block drops."),
			entry("frost_walker", "Freezes nearby water while walking."),
			entry("impaling", "Deals extra damage to aquatic targets."),
			entry("infinity", "Allows normal arrows to be fired without consuming them."),
			entry("knockback", "Knocks attacked targets farther away."),
			entry("looting", "Increases mob drops."),
			entry("loyalty", "Returns a thrown trident to its owner."),
			entry("luck_of_the_sea", "Improves the quality of fishing loot."),
			entry("lunge", "Launches the wielder forward during an attack."),
			entry("lure", "Reduces the wait for fish to bite."),
			entry("mending", "Uses collected experience to repair the item."),
			entry("multishot", "Fires three projectiles at once."),
			entry("piercing", "Lets crossbow projectiles pass through multiple entities."),
			entry("power", "Increases arrow damage."),
			entry("projectile_protection", "Reduces damage from projectiles."),
			entry("protection", "Reduces most incoming damage."),
			entry("punch", "Increases arrow knockback."),
			entry("quick_charge", "Reduces crossbow loading time."),
			entry("respiration", "Extends underwater breathing time."),
			entry("riptide", "Propels the wielder when a trident is thrown in water or rain."),
			entry("sharpness", "Increases melee damage."),
			entry("silk_touch", "Makes certain blocks drop themselves."),
			entry("smite", "Deals extra damage to undead mobs."),
			entry("soul_speed", "Increases movement speed on soul blocks."),
			entry("sweeping_edge", "Increases sweeping attack damage."),
			entry("swift_sneak", "Increases movement speed while sneaking."),
			entry("thorns", "May damage attackers when the wearer is hit."),
			entry("unbreaking", "Reduces the chance of losing durability."),
			entry("vanishing_curse", "Makes the item disappear when its owner dies."),
			entry("wind_burst", "Launches the attacker upward after a mace smash."));

	/**
	 * This is bound to the target's own entry set, where each entry pairs an enchantment holder
	 * with its level.
	 */
	@Shadow
	public abstract Set<Object2IntMap.Entry<Holder<Enchantment>>> entrySet();

	/**
	 * The tail injection places these lines after the enchantment lines already added to the
	 * tooltip.
	 */
	@Inject(method = "addToTooltip", at = @At("TAIL"))
	private void managerplus$addDescriptions(Item.TooltipContext context, Consumer<Component> lines,
			TooltipFlag tooltipFlag, DataComponentGetter components, CallbackInfo ci) {
		if (!ManagerPlusConfig.get().enchantmentDescriptions) {
			return;
		}

		for (Object2IntMap.Entry<Holder<Enchantment>> entry : this.entrySet()) {
			Holder<Enchantment> enchantment = entry.getKey();
			// The identifier is null when the holder has no registry key.
			Identifier identifier = enchantment.unwrapKey().map(ResourceKey::identifier).orElse(null);
			// Without a key there is nothing to look up, so the generic text is used. Otherwise
			// the table is tried first, and a miss leaves the description null.
			String description = identifier == null ? "Adds a special enchantment effect."
					: MANAGERPLUS_DESCRIPTIONS.get(identifier.getPath());
			if (description == null && identifier != null) {
				// For example, the identifier example:frost_blade becomes
				// enchantment.example.frost_blade.description, so other mods can supply
				// descriptions through language files.
				String translationKey = "enchantment." + identifier.getNamespace() + "." + identifier.getPath() + ".description";
				description = I18n.get(translationKey);
				// I18n.get returns the key unchanged when no translation exists, so equality here
				// means there was no entry.
				if (description.equals(translationKey)) {
					description = "A modded enchantment; see its mod documentation for the exact effect.";
				}
			}

			// The enchantment's display name is flattened to plain text, and the two leading
			// spaces indent it, giving for example "  Sharpness: Increases melee damage.".
			lines.accept(Component.literal("  " + enchantment.value().description().getString() + ": " + description)
					.withStyle(ChatFormatting.DARK_GRAY));
		}
	}
}
