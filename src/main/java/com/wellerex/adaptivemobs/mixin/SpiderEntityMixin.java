/*
 * Declares an empty mixin on Spider; it adds or changes nothing.
 */
package com.wellerex.adaptivemobs.mixin;

import net.minecraft.world.entity.monster.Spider;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(Spider.class)
public abstract class SpiderEntityMixin {
}
