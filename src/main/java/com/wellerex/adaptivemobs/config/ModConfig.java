/*
 * Holds the mod's settings as plain fields with defaults, read from and written to
 * adaptive-mobs.json in the Fabric config directory through a pretty-printing Gson instance. load
 * builds the instance. Gson fills a default-constructed object, so keys in the file override the
 * field initializers and absent keys keep their defaults. The result is then written back, so the
 * file gains any missing keys. save serialises the current fields, and the two setters call it
 * after every change; every other value can only be read after load.
 */
package com.wellerex.adaptivemobs.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.wellerex.adaptivemobs.AdaptiveMobs;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public class ModConfig {
    /**
     * Gson skips static fields, so GSON and CONFIG_PATH never appear in the JSON, while every
     * instance field is written under its own name.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved once when the class is initialised, so the config directory is fixed for the life
     * of the process.
     */
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("adaptive-mobs.json");
    
    // General Settings
    private boolean enabled = true;
    /**
     * JSON keys are the field names. Renaming a field makes an existing file's value for it
     * ignored and the default used, and the next save drops the old key.
     */
    private boolean debugMode = false;
    
    // Mob-specific toggles
    private boolean zombieAdaptationEnabled = true;
    private boolean skeletonAdaptationEnabled = true;
    private boolean creeperAdaptationEnabled = true;
    private boolean spiderAdaptationEnabled = true;
    private boolean endermanAdaptationEnabled = true;
    private boolean witchAdaptationEnabled = true;
    private boolean pillagerAdaptationEnabled = true;
    private boolean vindicatorAdaptationEnabled = true;
    private boolean blazeAdaptationEnabled = true;
    private boolean ghastAdaptationEnabled = true;
    private boolean phantomAdaptationEnabled = true;
    private boolean guardianAdaptationEnabled = true;
    
    // Adaptation Settings
    private double adaptationStrength = 1.0;
    private double learningSpeed = 0.1;
    private double decayRate = 0.005;
    private int profileHistorySize = 100;
    private int minActionsForAdaptation = 10;
    
    // Technique Thresholds
    private double meleeThreshold = 0.6;
    private double rangedThreshold = 0.6;
    private double shieldThreshold = 0.4;
    private double jumpCritThreshold = 0.3;
    private double environmentalKillThreshold = 0.2;
    
    // Adaptation Levels
    private int maxAdaptationLevel = 3;
    private int adaptationCooldownTicks = 100;
    
    // Pack Tactics
    private boolean packTacticsEnabled = true;
    /**
     * minPackSize and maxPackSize are not compared on load, so a file can set the minimum above
     * the maximum; the getters return the values exactly as read.
     */
    private int minPackSize = 2;
    private int maxPackSize = 6;
    private double packRange = 16.0;
    
    // Visual Feedback
    private boolean visualFeedbackEnabled = true;
    private boolean audioFeedbackEnabled = true;
    private double feedbackVolume = 0.3;
    
    // World Context
    private boolean locationScalingEnabled = true;
    private double maxScalingMultiplier = 1.5;
    private boolean timeScalingEnabled = true;
    private boolean moonPhaseScalingEnabled = true;
    
    /**
     * This leaves a file on disk. It writes either the merged settings it loaded or the defaults,
     * unless an existing file can't be read or parsed.
     */
    public static ModConfig load() {
        if (Files.exists(CONFIG_PATH)) {
            try {
                String json = Files.readString(CONFIG_PATH);
                // Gson fills an object made with the no-argument constructor, so keys absent from
                // the file keep their initializer values. For example, a file holding only
                // "debugMode": true still yields maxPackSize 6.
                ModConfig config = GSON.fromJson(json, ModConfig.class);
                // A null result skips this branch and falls through to the default path below,
                // which overwrites the file with defaults.
                if (config != null) {
                    // Writing back reformats the file and adds keys that were missing, so newly
                    // added fields show up with their defaults.
                    config.save();
                    return config;
                }
            } catch (IOException | JsonParseException e) {
                // After a read or parse error the defaults are used, and the file is left as it is
                // so that the settings in it are not lost.
                AdaptiveMobs.LOGGER.error("Failed to load config, using defaults", e);
                return new ModConfig();
            }
        }
        
        ModConfig config = new ModConfig();
        config.save();
        return config;
    }
    
    public void save() {
        try {
            // Creates the config directory if it is absent, so the write does not fail on a
            // missing parent.
            Files.createDirectories(CONFIG_PATH.getParent());
            // The whole file is replaced on each call. An IOException is only logged, so callers
            // keep the in-memory values even when they were not persisted.
            Files.writeString(CONFIG_PATH, GSON.toJson(this));
        } catch (IOException e) {
            AdaptiveMobs.LOGGER.error("Failed to save config", e);
        }
    }
    
    // Getters and Setters
    
    public boolean isEnabled() { return enabled; }
    /**
     * Each setter saves immediately, so toggling enabled or debug mode persists without a separate
     * save call.
     */
    public void setEnabled(boolean enabled) { this.enabled = enabled; save(); }
    
    public boolean isDebugMode() { return debugMode; }
    public void setDebugMode(boolean debugMode) { this.debugMode = debugMode; save(); }
    
    public boolean isZombieAdaptationEnabled() { return zombieAdaptationEnabled; }
    public boolean isSkeletonAdaptationEnabled() { return skeletonAdaptationEnabled; }
    public boolean isCreeperAdaptationEnabled() { return creeperAdaptationEnabled; }
    public boolean isSpiderAdaptationEnabled() { return spiderAdaptationEnabled; }
    public boolean isEndermanAdaptationEnabled() { return endermanAdaptationEnabled; }
    public boolean isWitchAdaptationEnabled() { return witchAdaptationEnabled; }
    public boolean isPillagerAdaptationEnabled() { return pillagerAdaptationEnabled; }
    public boolean isVindicatorAdaptationEnabled() { return vindicatorAdaptationEnabled; }
    public boolean isBlazeAdaptationEnabled() { return blazeAdaptationEnabled; }
    public boolean isGhastAdaptationEnabled() { return ghastAdaptationEnabled; }
    public boolean isPhantomAdaptationEnabled() { return phantomAdaptationEnabled; }
    public boolean isGuardianAdaptationEnabled() { return guardianAdaptationEnabled; }
    
    public double getAdaptationStrength() { return adaptationStrength; }
    public double getLearningSpeed() { return learningSpeed; }
    public double getDecayRate() { return decayRate; }
    public int getProfileHistorySize() { return profileHistorySize; }
    public int getMinActionsForAdaptation() { return minActionsForAdaptation; }
    
    public double getMeleeThreshold() { return meleeThreshold; }
    public double getRangedThreshold() { return rangedThreshold; }
    public double getShieldThreshold() { return shieldThreshold; }
    public double getJumpCritThreshold() { return jumpCritThreshold; }
    public double getEnvironmentalKillThreshold() { return environmentalKillThreshold; }
    
    public int getMaxAdaptationLevel() { return maxAdaptationLevel; }
    public int getAdaptationCooldownTicks() { return adaptationCooldownTicks; }
    
    public boolean isPackTacticsEnabled() { return packTacticsEnabled; }
    public int getMinPackSize() { return minPackSize; }
    public int getMaxPackSize() { return maxPackSize; }
    public double getPackRange() { return packRange; }
    
    public boolean isVisualFeedbackEnabled() { return visualFeedbackEnabled; }
    public boolean isAudioFeedbackEnabled() { return audioFeedbackEnabled; }
    public double getFeedbackVolume() { return feedbackVolume; }
    
    public boolean isLocationScalingEnabled() { return locationScalingEnabled; }
    public double getMaxScalingMultiplier() { return maxScalingMultiplier; }
    public boolean isTimeScalingEnabled() { return timeScalingEnabled; }
    public boolean isMoonPhaseScalingEnabled() { return moonPhaseScalingEnabled; }
}
