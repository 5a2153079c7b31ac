// Stand-in for the host: the open screen, and the user's clicks on its buttons.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Screen screen() {
        return screen;
    }

    /** Opens a screen (null closes it), initialised at the window's size. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(minecraft, Minecraft.WIDTH, Minecraft.HEIGHT);
        }
    }

    /** The user clicks the open screen's first button whose label starts with the given text. */
    public Button click(String label) {
        Button button = screen.buttons.stream()
                .filter(candidate -> candidate.getMessage().getString().startsWith(label))
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("No button \"" + label + "\" on " + screen.getTitle().getString()));
        button.onPress();
        return button;
    }
}
