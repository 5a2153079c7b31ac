// Stand-in for the host: a creeper, which explodes after swelling once ignited.
package net.minecraft.world.entity.monster;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Creeper extends LivingEntity {
    private static final int MAX_SWELL = 30;

    private final int explosionRadius = 3;
    private boolean ignited;
    private int swell;

    public Creeper(Level level) {
        super(level);
    }

    public void ignite() {
        ignited = true;
    }

    public void tick() {
        if (ignited && ++swell >= MAX_SWELL) {
            explodeCreeper();
        }
    }

    private void explodeCreeper() {
        if (level() instanceof ServerLevel serverLevel) {
            // The radius is not doubled when charged and no effect cloud is left, unlike the game.
            serverLevel.explode(this, getX(), getY(), getZ(), explosionRadius, Level.ExplosionInteraction.MOB);
            serverLevel.getEntities().remove(this);
        }
    }
}
