// Stand-in for Minecraft's EntityType (host, not served): the type's name.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;

public record EntityType<T extends Entity>(String name) {
    public Component m_20676_() { return Component.m_237113_(name); }
}
