// Stand-in for the host: the in-game HUD, drawn each frame before the open screen.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class Hud {
    private final Minecraft minecraft;

    public Hud(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        // The crosshair stands for the game's own HUD work while playing.
        if (minecraft.player != null && minecraft.gui.screen() == null) {
            graphics.text(minecraft.font, Component.literal("+"), graphics.guiWidth() / 2 - 3, Minecraft.HEIGHT / 2 - 4, -1);
        }
    }
}
