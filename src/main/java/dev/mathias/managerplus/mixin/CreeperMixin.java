/*
 * Makes a creeper's explosion leave blocks intact while safeCreeperExplosions is set, by swapping
 * one argument of the explode call inside explodeCreeper.
 */
package dev.mathias.managerplus.mixin;

import dev.mathias.managerplus.ManagerPlusConfig;

import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Mixin(Creeper.class)
abstract class CreeperMixin {

    // Only the interaction changes, so the explosion still hurts entities but breaks no block.
    @ModifyArg(method = "explodeCreeper", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/server/level/ServerLevel;explode(Lnet/minecraft/world/entity/Entity;DDDFLnet/minecraft/world/level/Level$ExplosionInteraction;)V"),
            index = 5)
    private Level.ExplosionInteraction managerplus$keepBlocks(Level.ExplosionInteraction interaction) {
        // Index 5 is the sixth argument of the targeted explode (entity, x, y, z, power,
        // interaction), so only the interaction is replaced. The config is read on each call, so
        // flipping the switch takes effect at once; with it off, the game's own value passes
        // through.
        return ManagerPlusConfig.get().safeCreeperExplosions ? Level.ExplosionInteraction.NONE : interaction;
    }
}
