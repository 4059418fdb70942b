// Stand-in for Minecraft's MinecraftServer (host, not served): one overworld, a player list and a command
// dispatcher. Starting loads the mods' main entrypoints from fabric.mod.json, registers their
// commands and fires SERVER_STARTED; a tick ticks the level, then fires END_SERVER_TICK; stopping
// fires SERVER_STOPPING, then the players leave.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final String name;
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    public final List<String> consoleMessages = new ArrayList<>();
    private int tickCount;

    public MinecraftServer(String name, long seed) {
        this.name = name;
        this.overworld = new ServerLevel(Level.OVERWORLD, seed);
    }

    public String m_7326_() { return name; }
    public int m_129921_() { return tickCount; }
    public PlayerList m_6846_() { return playerList; }
    public ServerLevel overworld() { return overworld; }

    public void start() {
        // Each start clears all listeners and reruns the main entrypoints; Fabric's loader runs
        // them once per process, before any server exists.
        Event.resetAll();
        for (ModInitializer mod : FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class)) {
            mod.onInitialize();
        }
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new CommandBuildContext() { }, Commands.CommandSelection.DEDICATED);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    public void tick() {
        tickCount++;
        overworld.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        new ArrayList<>(playerList.m_11314_()).forEach(this::leave);
    }

    /** An operator gets permission level 4, as in ops.json; any other player 0. */
    public ServerPlayer join(String playerName, boolean operator) {
        ServerPlayer player = new ServerPlayer(this, overworld, playerName, operator ? 4 : 0);
        player.setPos(overworld.spawn.x() + 0.5, overworld.spawn.y(), overworld.spawn.z() + 0.5);
        overworld.m_7967_(player);
        playerList.m_11314_().add(player);
        // The packet sender given to JOIN listeners is null here, whereas Fabric hands them a real
        // sender.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new ServerGamePacketListenerImpl(player), null, this);
        return player;
    }

    public void leave(ServerPlayer player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new ServerGamePacketListenerImpl(player), this);
        playerList.m_11314_().remove(player);
        player.discard();
    }

    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, null, 4); }

    /** Runs a typed command; an unknown or refused one fails with its error sent to the source. */
    public int runCommand(CommandSourceStack source, String command) {
        try {
            return dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
            return 0;
        }
    }

    public void sendSystemMessage(Component message) {
        consoleMessages.add(message.getString());
        System.out.println("[Server] " + message.getString());
    }
}
