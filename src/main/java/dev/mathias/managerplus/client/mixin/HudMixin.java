/*
 * Draws a box centred near the top of the HUD that names the block under the crosshair, with the
 * block's item icon when it has one. It runs after the HUD's own render-state extraction each
 * frame. It draws nothing when the option is off, a screen is open or the crosshair is not on a
 * non-air block.
 */
package dev.mathias.managerplus.client.mixin;

import dev.mathias.managerplus.ManagerPlusConfig;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Hud.class)
abstract class HudMixin {
	@Shadow
	@Final
	private Minecraft minecraft;

	/**
	 * Injecting at the tail puts the box after everything else the method extracts for the frame.
	 */
	@Inject(method = "extractRenderState", at = @At("TAIL"))
	private void managerplus$drawBlockOverlay(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker, CallbackInfo ci) {
		// The null and type checks come before the cast below, so the cast only ever sees a block
		// hit.
		if (!ManagerPlusConfig.get().blockIdentificationOverlay
				|| this.minecraft.level == null
				|| this.minecraft.player == null
				|| this.minecraft.gui.screen() != null
				|| this.minecraft.hitResult == null
				|| this.minecraft.hitResult.getType() != HitResult.Type.BLOCK) {
			return;
		}

		BlockPos position = ((BlockHitResult) this.minecraft.hitResult).getBlockPos();
		BlockState blockState = this.minecraft.level.getBlockState(position);
		if (blockState.isAir()) {
			return;
		}

		Component name = blockState.getBlock().getName();
		// A block with no item form gives an empty stack, and the icon step skips it.
		ItemStack icon = blockState.getBlock().asItem().getDefaultInstance();
		// The 38 pixels leave room for the icon and padding, with a floor of 88. For example, text
		// 40 wide gives 88, and text 70 wide gives 108.
		int width = Math.max(88, this.minecraft.font.width(name) + 38);
		// This centres the box horizontally: a GUI 320 wide with a box 108 wide gives left 106.
		int left = (graphics.guiWidth() - width) / 2;
		int top = 8;

		graphics.fill(left, top, left + width, top + 24, 0xD0101520);
		graphics.outline(left, top, width, 24, 0xFF7895B2);
		if (!icon.isEmpty()) {
			graphics.item(icon, left + 5, top + 4);
		}
		// The text starts at 27, clear of the 16-pixel icon drawn at 5.
		graphics.text(this.minecraft.font, name, left + 27, top + 8, -1);
	}
}
