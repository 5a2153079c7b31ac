// Stand-in for the host: the title screen the game opens at start.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.literal("Minecraft"));
    }

    @Override
    protected void init() {
        int y = this.height / 4 + 48;
        // The stand-in has no worlds or servers to list, so these buttons lead nowhere.
        addRenderableWidget(Button.builder(Component.literal("Singleplayer"), button -> { })
                .bounds(this.width / 2 - 100, y, 200, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Multiplayer"), button -> { })
                .bounds(this.width / 2 - 100, y + 24, 200, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Quit Game"), button -> { })
                .bounds(this.width / 2 - 100, y + 72, 200, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.centeredText(this.font, Component.literal("MINECRAFT"), this.width / 2, 30, 0xFFFFFFFF);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }
}
