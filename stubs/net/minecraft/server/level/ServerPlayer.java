// Stand-in for Minecraft's ServerPlayer (host, not served): what it is sent is printed and kept in order.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    /**
     * The level is fixed at construction here, while Minecraft looks a player's level up in the
     * server's operator list.
     */
    private final int permissionLevel;
    public final List<String> messages = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, int permissionLevel) {
        super(level, name);
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    public void m_5661_(Component message, boolean actionBar) {
        String line = (actionBar ? "[action bar] " : "") + message.getString();
        messages.add(line);
        System.out.println("[to " + getName() + "] " + line);
    }

    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(server, this, permissionLevel); }
}
