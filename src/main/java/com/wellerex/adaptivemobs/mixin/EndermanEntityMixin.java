/*
 * Declares an empty mixin on EnderMan; it adds or changes nothing.
 */
package com.wellerex.adaptivemobs.mixin;

import net.minecraft.world.entity.monster.EnderMan;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(EnderMan.class)
public abstract class EndermanEntityMixin {
}
