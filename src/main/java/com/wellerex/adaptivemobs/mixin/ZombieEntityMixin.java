/*
 * Declares an empty mixin on Zombie that adds no fields or methods.
 */
package com.wellerex.adaptivemobs.mixin;

import net.minecraft.world.entity.monster.Zombie;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(Zombie.class)
public abstract class ZombieEntityMixin  {
}
