// Stand-in for Minecraft's CommandSourceStack (host, not served): who runs a command. What it is sent goes to
// its player, or to the server console when it has no entity.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final Entity entity;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, Entity entity, int permissionLevel) {
        this.server = server;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    public Entity m_81373_() { return entity; }

    public boolean m_6761_(int level) { return permissionLevel >= level; }

    public void m_81352_(Component message) { send(message); }

    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) { send(message.get()); }

    private void send(Component message) {
        if (entity instanceof ServerPlayer player) {
            player.m_5661_(message, false);
        } else {
            server.sendSystemMessage(message);
        }
    }
}
