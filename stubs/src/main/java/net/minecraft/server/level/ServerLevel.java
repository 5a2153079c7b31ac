// Stand-in for the host: the server's world, where explosions happen.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

public class ServerLevel extends Level {
    /** Hurts the living entities within the radius, the nearer the more, and breaks the blocks in it unless the interaction is NONE. */
    public void explode(Entity source, double x, double y, double z, float radius, Level.ExplosionInteraction interaction) {
        for (Entity entity : getEntities()) {
            double distance = Math.sqrt(entity.distanceToSqr(x, y, z));
            if (entity != source && entity instanceof LivingEntity living && distance <= radius) {
                // Damage falls off linearly, so radius 3 at the centre gives 22; the game also
                // scales damage by exposure to blocking cover.
                living.hurt((float) ((1 - distance / radius) * 7 * radius + 1));
            }
        }
        if (interaction == Level.ExplosionInteraction.NONE) {
            return;
        }
        int reach = (int) Math.ceil(radius);
        for (int dx = -reach; dx <= reach; dx++) {
            for (int dy = -reach; dy <= reach; dy++) {
                for (int dz = -reach; dz <= reach; dz++) {
                    BlockPos pos = new BlockPos((int) Math.floor(x) + dx, (int) Math.floor(y) + dy, (int) Math.floor(z) + dz);
                    double cx = pos.getX() + 0.5 - x;
                    double cy = pos.getY() + 0.5 - y;
                    double cz = pos.getZ() + 0.5 - z;
                    // Ignores blast resistance and drops nothing.
                    if (cx * cx + cy * cy + cz * cz <= radius * radius && !getBlockState(pos).isAir()) {
                        setBlock(pos, Blocks.AIR.defaultBlockState());
                    }
                }
            }
        }
    }
}
