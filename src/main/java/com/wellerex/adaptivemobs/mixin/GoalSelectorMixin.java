package com.wellerex.adaptivemobs.mixin;

import java.util.Set;

import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.goal.WrappedGoal;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(GoalSelector.class)
public interface GoalSelectorMixin {
    /**
     * Generates a getter for GoalSelector's goal set; the string must match that field's name as
     * the mod's other calls name it.
     */
    @Accessor("f_25345_")
    Set<WrappedGoal> getGoals();
}
