/*
 * Fabric entry point that, in onInitialize, loads the config and builds the single combat tracker,
 * adaptation manager and combat analyzer kept in static fields, then registers the server
 * lifecycle, player connection, tick and command callbacks that use them. Other classes reach
 * these shared objects through the static getters, which return null until onInitialize has run.
 * Profiles are loaded on join and saved on disconnect, and all profiles are saved again, with the
 * config, when the server stops.
 */
package com.wellerex.adaptivemobs;

import com.wellerex.adaptivemobs.adaptation.AdaptationManager;
import com.wellerex.adaptivemobs.commands.AdaptiveMobsCommands;
import com.wellerex.adaptivemobs.config.ModConfig;
import com.wellerex.adaptivemobs.events.CombatEventHandler;
import com.wellerex.adaptivemobs.tracking.AdvancedCombatAnalyzer;
import com.wellerex.adaptivemobs.tracking.CombatTracker;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdaptiveMobs implements ModInitializer {
    public static final String MOD_ID = "adaptive-mobs";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private static ModConfig config;
    private static CombatTracker combatTracker;
    private static AdaptationManager adaptationManager;
    private static AdvancedCombatAnalyzer combatAnalyzer;

    @Override
    public void onInitialize() {
        LOGGER.info("Initializing Adaptive Mobs...");

        // The shared objects are created before any callback is registered, so every callback
        // finds its field already set when it later fires.
        config = ModConfig.load();
        combatTracker = new CombatTracker();
        adaptationManager = new AdaptationManager();
        combatAnalyzer = new AdvancedCombatAnalyzer();

        registerEvents();
        registerCommands();

        CombatEventHandler.register();

        LOGGER.info("Adaptive Mobs initialized successfully!");
    }

    private void registerCommands() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            AdaptiveMobsCommands.register(dispatcher);
        });
    }


    private void registerEvents() {
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            LOGGER.info("Adaptive Mobs ready on server: {}", server.m_7326_());
        });

        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            combatTracker.saveAllProfiles();
            config.save();
        });

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            combatTracker.loadOrCreateProfile(handler.m_142253_());
        });

        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            // The profile is saved under the m_20148_() value of the same object that was handed
            // to loadOrCreateProfile on join.
            combatTracker.saveProfile(handler.m_142253_().m_20148_());
        });

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Runs when m_129921_() is a multiple of 20. At multiples of 200, such as 400, the
            // decay below runs before both cleanups in the same callback.
            if (server.m_129921_() % 20 == 0) {
                combatTracker.tickDecay();
            }

            if (server.m_129921_() % 200 == 0) {
                adaptationManager.getPackTacticsManager().cleanup();
                combatAnalyzer.cleanup();
            }
        });
    }

    public static ModConfig getConfig() { return config; }
    public static CombatTracker getCombatTracker() { return combatTracker; }
    public static AdaptationManager getAdaptationManager() { return adaptationManager; }
    public static AdvancedCombatAnalyzer getCombatAnalyzer() { return combatAnalyzer; }
}
