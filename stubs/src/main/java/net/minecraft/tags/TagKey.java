// Stand-in for the host: a named tag that blocks or items belong to.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;

public record TagKey<T>(Identifier location) {
}
