package dev.mathias.managerplus.client.mixin;

import dev.mathias.managerplus.client.ManagerPlusScreen;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Runs at the tail of init, so the button joins the title screen's own buttons each time they are
 * rebuilt.
 */
@Mixin(TitleScreen.class)
abstract class TitleScreenMixin extends Screen {
	private TitleScreenMixin(Component title) {
		super(title);
	}

	@Inject(method = "init", at = @At("TAIL"))
	private void managerplus$addManagerButton(CallbackInfo ci) {
		this.addRenderableWidget(Button.builder(Component.literal("Manager Plus"),
				button -> this.minecraft.gui.setScreen(new ManagerPlusScreen(this)))
				.bounds(this.width / 2 - 100, this.height / 4 + 96, 200, 20).build());
	}
}
