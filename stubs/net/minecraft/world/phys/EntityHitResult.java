// Stand-in for Minecraft's EntityHitResult (host, not served).
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public record EntityHitResult(Entity entity) {
}
