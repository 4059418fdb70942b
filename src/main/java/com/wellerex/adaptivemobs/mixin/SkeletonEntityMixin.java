/*
 * Declares an empty mixin on Skeleton that adds no fields or methods.
 */
package com.wellerex.adaptivemobs.mixin;

import net.minecraft.world.entity.monster.Skeleton;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(Skeleton.class)
public abstract class SkeletonEntityMixin {
}
