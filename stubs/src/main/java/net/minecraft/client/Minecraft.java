// Stand-in for the host: the game client, holding the world, the player, what the crosshair is on, and the screens.
package net.minecraft.client;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    /** The window's size in GUI pixels. */
    public static final int WIDTH = 854;
    public static final int HEIGHT = 480;

    public ClientLevel level;
    public LocalPlayer player;
    public HitResult hitResult;
    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    private final Hud hud = new Hud(this);

    /** Renders one frame, the HUD and then the open screen, and gives its draw calls as text. */
    public List<String> renderFrame() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(WIDTH);
        hud.extractRenderState(graphics, DeltaTracker.ONE);
        if (gui.screen() != null) {
            gui.screen().extractRenderState(graphics, 0, 0, 0);
        }
        return graphics.lines();
    }
}
