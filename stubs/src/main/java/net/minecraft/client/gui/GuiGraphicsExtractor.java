// Stand-in for the host: records each draw call as a line of text instead of drawing pixels.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    private final int width;
    private final List<String> lines = new ArrayList<>();

    public GuiGraphicsExtractor(int width) {
        this.width = width;
    }

    public int guiWidth() {
        return width;
    }

    public List<String> lines() {
        return lines;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        lines.add(String.format("fill %d,%d to %d,%d #%08X", x1, y1, x2, y2, color));
    }

    public void outline(int x, int y, int width, int height, int color) {
        lines.add(String.format("outline %d,%d %dx%d #%08X", x, y, width, height, color));
    }

    public void item(ItemStack stack, int x, int y) {
        lines.add(String.format("item %s %d,%d", stack.getItem(), x, y));
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    public void text(Font font, FormattedText text, int x, int y, int color, boolean shadow) {
        // Font and shadow are ignored, so shadowed and plain text record the same line, with only
        // position, colour and string kept.
        lines.add(String.format("text %d,%d #%08X \"%s\"", x, y, color, text.getString()));
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color);
    }

    /** Breaks the text at spaces into lines no wider than the width, 9 px apart. */
    public void textWithWordWrap(Font font, FormattedText text, int x, int y, int width, int color, boolean shadow) {
        StringBuilder line = new StringBuilder();
        for (String word : text.getString().split(" ")) {
            if (!line.isEmpty() && font.width(line + " " + word) > width) {
                text(font, Component.literal(line.toString()), x, y, color, shadow);
                y += 9;
                line.setLength(0);
            }
            line.append(line.isEmpty() ? "" : " ").append(word);
        }
        text(font, Component.literal(line.toString()), x, y, color, shadow);
    }
}
