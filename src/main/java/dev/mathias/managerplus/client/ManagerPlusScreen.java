/*
 * Two-column settings screen: the left column pages through mods reported by ModToggleManager with
 * an on/off button per row, and the right column flips the ManagerPlusConfig flags and saves after
 * every press. init creates buttons for the current page and extractRenderState draws panels, rows
 * and names using the same geometry (leftX, leftWidth, rowStep, rowHeight), so both must change
 * together. Enabling a mod happens at once, while disabling goes through a ConfirmScreen; after
 * either, the mod list is fetched again and the outcome is shown as a status line.
 */
package dev.mathias.managerplus.client;

import dev.mathias.managerplus.ManagerPlus;
import dev.mathias.managerplus.ManagerPlusConfig;

import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class ManagerPlusScreen extends Screen {
    /**
     * Used for pagination in init and rendering and as the divisor in rowStep.
     */
    private static final int MODS_PER_PAGE = 14;

    private final Screen parent;
    private final ModToggleManager toggleManager = new ModToggleManager();
    /**
     * Replaced with a fresh list after each enable or disable, so row buttons and labels reflect
     * the new state.
     */
    private List<ModToggleManager.ManagedMod> mods;
    private final String managerVersion;
    /**
     * Zero-based; init clamps it to the last page.
     */
    private int page;
    /**
     * Stays null until the first toggle attempt, and nothing is drawn until then.
     */
    private String statusMessage;
    private boolean statusError;

    public ManagerPlusScreen(Screen parent) {
        super(Component.literal("Manager Plus"));
        this.parent = parent;
        this.mods = toggleManager.getMods();
        // Falls back to "Unknown" when no container with this mod id is found.
        this.managerVersion = FabricLoader.getInstance()
                .getModContainer(ManagerPlus.MOD_ID)
                .map(mod -> mod.getMetadata().getVersion().getFriendlyString())
                .orElse("Unknown");
    }

    @Override
    protected void init() {
        int leftX = 18;
        // Floor of 210 keeps rows usable on narrow windows; at width 854 it is 854 / 2 - 34 = 393.
        int leftWidth = Math.max(210, this.width / 2 - 34);
        // Last zero-based page: 30 mods give 29 / 14 = 2; an empty list gives -1 / 14 = 0, since
        // Java division truncates toward zero.
        int maxPage = Math.max(0, (this.mods.size() - 1) / MODS_PER_PAGE);
        // Keeps page valid if the list shrank after a refresh.
        this.page = Math.min(this.page, maxPage);
        int start = this.page * MODS_PER_PAGE;
        int end = Math.min(start + MODS_PER_PAGE, this.mods.size());
        int rowStep = rowStep();
        int rowHeight = rowHeight();

        for (int index = start; index < end; index++) {
            ModToggleManager.ManagedMod mod = this.mods.get(index);
            // Same row formula as in extractRenderState, so each button lines up with its drawn
            // row.
            int rowY = 54 + (index - start) * rowStep;
            // Button is 54 px wide and sits 58 px in from the row's right edge; its action
            // captures this snapshot's mod record.
            Button toggle = addRenderableWidget(Button.builder(modToggleLabel(mod), button -> requestToggle(mod))
                    .bounds(leftX + leftWidth - 58, rowY + 1, 54, Math.max(9, rowHeight - 2))
                    .build());
            // Non-toggleable mods get an inactive button, and requestToggle refuses them as well.
            toggle.active = mod.canToggle();
        }

        Button previous = addRenderableWidget(Button.builder(Component.literal("Previous"), button -> {
            this.page--;
            // rebuildWidgets runs init again so the new page's buttons replace the old ones.
            this.rebuildWidgets();
        }).bounds(leftX, this.height - 32, 82, 20).build());
        // Together with next.active this keeps page within 0..maxPage through the buttons.
        previous.active = this.page > 0;

        Button next = addRenderableWidget(Button.builder(Component.literal("Next"), button -> {
            this.page++;
            this.rebuildWidgets();
        }).bounds(leftX + leftWidth - 82, this.height - 32, 82, 20).build());
        next.active = this.page < maxPage;

        int rightX = this.width / 2 + 16;
        int rightWidth = this.width - rightX - 18;
        // Toggles are 44 px apart starting at 72; their descriptions are drawn 24 px below each,
        // at 96, 140, 184 and 228, so spacing changes must be made in both places.
        int y = 72;
        // Getter and setter call ManagerPlusConfig.get() on every use, so they act on whatever
        // instance load last installed.
        addToggle(rightX, y, rightWidth, "Safe Creeper Explosions", () -> ManagerPlusConfig.get().safeCreeperExplosions,
                value -> ManagerPlusConfig.get().safeCreeperExplosions = value);
        y += 44;
        addToggle(rightX, y, rightWidth, "Tree Felling", () -> ManagerPlusConfig.get().treeFelling,
                value -> ManagerPlusConfig.get().treeFelling = value);
        y += 44;
        addToggle(rightX, y, rightWidth, "Enchantment Descriptions",
                () -> ManagerPlusConfig.get().enchantmentDescriptions,
                value -> ManagerPlusConfig.get().enchantmentDescriptions = value);
        y += 44;
        addToggle(rightX, y, rightWidth, "Block Identification Overlay",
                () -> ManagerPlusConfig.get().blockIdentificationOverlay,
                value -> ManagerPlusConfig.get().blockIdentificationOverlay = value);

        addRenderableWidget(Button.builder(Component.literal("Done"), button -> onClose())
                .bounds(rightX, this.height - 32, 82, 20).build());
    }

    /**
     * The value is read from the getter both for the initial label and at press time, so the
     * button flips the stored flag rather than a cached copy.
     */
    private void addToggle(int x, int y, int width, String label, BooleanGetter getter, BooleanSetter setter) {
        addRenderableWidget(Button.builder(toggleLabel(label, getter.get()), pressed -> {
            boolean newValue = !getter.get();
            setter.set(newValue);
            pressed.setMessage(toggleLabel(label, newValue));
            // Writes the whole config file on every press.
            ManagerPlusConfig.save();
        }).bounds(x, y, width, 20).build());
    }

    private static Component toggleLabel(String label, boolean enabled) {
        return Component.literal(label + ": ").append(Component.literal(enabled ? "ON" : "OFF")
                .withStyle(enabled ? ChatFormatting.GREEN : ChatFormatting.RED));
    }

    private static Component modToggleLabel(ModToggleManager.ManagedMod mod) {
        if (!mod.canToggle()) {
            // Labels rows whose mod cannot be toggled.
            return Component.literal("SYSTEM").withStyle(ChatFormatting.DARK_GRAY);
        }
        return Component.literal(mod.enabled() ? "ON" : "OFF")
                .withStyle(mod.enabled() ? ChatFormatting.GREEN : ChatFormatting.RED);
    }

    private void requestToggle(ModToggleManager.ManagedMod mod) {
        if (!mod.canToggle()) {
            this.statusMessage = "Fabric Loader and built-in game components cannot be disabled as regular mod JARs.";
            this.statusError = true;
            return;
        }
        // Enabling needs no confirmation; the list is refreshed and widgets rebuilt so the row
        // shows its new label.
        if (!mod.enabled()) {
            updateStatus(toggleManager.enable(mod));
            this.mods = toggleManager.getMods();
            this.rebuildWidgets();
            return;
        }

        // Critical mods get a stronger warning about the game failing to start.
        String warning = mod.critical()
                ? "This may crash or affect your game. This is a core Fabric or Manager Plus component, so Minecraft may not start after restart."
                : "This may crash or affect your game. Required dependencies, worlds, and settings may stop working after restart.";
        this.minecraft.gui.setScreen(new ConfirmScreen(
                confirmed -> {
                    // The mod is disabled and the list refreshed only on confirmation; in either
                    // case control returns to this screen.
                    if (confirmed) {
                        updateStatus(toggleManager.disable(mod));
                        this.mods = toggleManager.getMods();
                    }
                    this.minecraft.gui.setScreen(this);
                },
                Component.literal("Disable " + mod.name() + "?"),
                Component.literal(warning),
                Component.literal("Disable Anyway"),
                Component.literal("Cancel")
        ));
    }

    /**
     * A failed result turns the status line into the error color.
     */
    private void updateStatus(ModToggleManager.ToggleResult result) {
        this.statusMessage = result.message();
        this.statusError = !result.success();
    }

    private int rowStep() {
        // Fits 14 rows into the height minus 96 px, clamped to 10..25; height 300 gives 204 / 14 =
        // 14, height 480 gives 27 and is capped at 25.
        return Math.max(10, Math.min(25, (this.height - 96) / MODS_PER_PAGE));
    }

    private int rowHeight() {
        // Leaves a 3 px gap between rows but never goes below 9; a step of 10 gives height 9 and a
        // 1 px gap.
        return Math.max(9, rowStep() - 3);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Recomputes the same column geometry as init so drawing matches the button positions.
        int leftX = 18;
        int leftWidth = Math.max(210, this.width / 2 - 34);
        int rightX = this.width / 2 + 16;
        int rightWidth = this.width - rightX - 18;
        // Panels are filled before any text so the text appears on top of them.
        graphics.fill(10, 34, leftX + leftWidth + 8, this.height - 38, 0xB0101520);
        graphics.outline(10, 34, leftWidth + 16, this.height - 72, 0xFF536B86);
        graphics.fill(rightX - 8, 34, this.width - 10, this.height - 38, 0xB0101520);
        graphics.outline(rightX - 8, 34, rightWidth + 16, this.height - 72, 0xFF536B86);
        graphics.centeredText(this.font, this.title, this.width / 2, 12, 0xFFFFFFFF);
        graphics.text(this.font, Component.literal("Installed Mods (" + this.mods.size() + ")"), leftX, 41, 0xFF9FD7FF);
        graphics.text(this.font, Component.literal("Robin's Built-in Features"), rightX, 41, 0xFF9FD7FF);
        graphics.text(this.font, Component.literal("Creepers still damage entities, but never blocks."), rightX, 96, 0xFFB8C1CC);
        graphics.text(this.font, Component.literal("Break a log to fell connected logs at or above it."), rightX, 140, 0xFFB8C1CC);
        graphics.text(this.font, Component.literal("Adds short explanations to enchanted item tooltips."), rightX, 184, 0xFFB8C1CC);
        graphics.text(this.font, Component.literal("Shows the targeted block and its icon at the top."), rightX, 228, 0xFFB8C1CC);
        graphics.text(this.font, Component.literal("Mod changes apply after restarting Minecraft."), rightX, 250, 0xFFF0C674);
        if (this.statusMessage != null) {
            // Wraps within the right column; the color depends on statusError.
            graphics.textWithWordWrap(this.font, Component.literal(this.statusMessage), rightX, 270, rightWidth,
                    this.statusError ? 0xFFFF6B6B : 0xFF7FE38A, false);
        }

        // Same page slice as init.
        int start = this.page * MODS_PER_PAGE;
        int end = Math.min(start + MODS_PER_PAGE, this.mods.size());
        int rowStep = rowStep();
        int rowHeight = rowHeight();
        for (int index = start; index < end; index++) {
            int row = index - start;
            int rowY = 54 + row * rowStep;
            // Alternates shading by row position on the page, not by list index.
            int background = row % 2 == 0 ? 0xB0273442 : 0xB0202A36;
            graphics.fill(leftX, rowY, leftX + leftWidth, rowY + rowHeight, background);
            graphics.outline(leftX, rowY, leftWidth, rowHeight, 0xFF43586D);
            // Trims the name to leftWidth - 72 px so it stays clear of the toggle button on the
            // right.
            String name = this.font.plainSubstrByWidth(this.mods.get(index).name(), leftWidth - 72);
            // Centers 9 px text vertically within the row; max(0, ...) avoids a negative offset.
            graphics.text(this.font, Component.literal(name), leftX + 7, rowY + Math.max(0, (rowHeight - 9) / 2),
                    0xFFE7EDF4, false);
        }

        graphics.centeredText(this.font, Component.literal("Page " + (this.page + 1) + " / "
                        + Math.max(1, (this.mods.size() + MODS_PER_PAGE - 1) / MODS_PER_PAGE)),
                leftX + leftWidth / 2, this.height - 26, 0xFFB8C1CC);
        String versionText = "Manager Plus v" + this.managerVersion;
        graphics.text(this.font, Component.literal(versionText),
                this.width - this.font.width(versionText) - 12, this.height - 25, 0xFF7F8C99, false);
        // Called last so the widgets are drawn over the panels and rows.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void onClose() {
        // Returns to the screen that opened this one.
        this.minecraft.gui.setScreen(this.parent);
    }

    /**
     * Lets addToggle take any config flag as a read and write pair of lambdas.
     */
    @FunctionalInterface
    private interface BooleanGetter {
        boolean get();
    }

    @FunctionalInterface
    private interface BooleanSetter {
        void set(boolean value);
    }
}
