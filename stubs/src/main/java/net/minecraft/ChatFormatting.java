// Stand-in for the host: the text formats the mod gives its labels.
package net.minecraft;

public enum ChatFormatting {
    GREEN, RED, DARK_GRAY
}
