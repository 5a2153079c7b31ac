// Stand-in for the host: what holds an item's components (the item stack hands itself on as one).
package net.minecraft.core.component;

public interface DataComponentGetter {
}
