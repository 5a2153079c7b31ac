// Stand-in for the host: the registry key of a registered value.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier identifier) {
}
