/*
 * Declares an empty mixin on Creeper that adds no fields or methods.
 */
package com.wellerex.adaptivemobs.mixin;

import net.minecraft.world.entity.monster.Creeper;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(Creeper.class)
public abstract class CreeperEntityMixin {
}
