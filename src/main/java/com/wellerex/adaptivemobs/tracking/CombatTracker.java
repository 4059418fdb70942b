package com.wellerex.adaptivemobs.tracking;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.wellerex.adaptivemobs.AdaptiveMobs;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

/**
 * Central service managing all player combat profiles.
 * Handles loading, saving, and querying player combat data.
 */
public class CombatTracker {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved once when the class loads. Every player's profile shares this single file.
     */
    private static final Path PROFILES_PATH = FabricLoader.getInstance().getConfigDir().resolve("adaptive-mobs-profiles.json");

    /**
     * Concurrent maps, since profiles are read by lookups and iterated by tickDecay and
     * saveAllProfiles.
     */
    private final Map<UUID, PlayerCombatProfile> profiles = new ConcurrentHashMap<>();
    private final Map<UUID, Vec3> lastPositions = new ConcurrentHashMap<>();
    private final Map<UUID, Long> lastJumpTimes = new ConcurrentHashMap<>();
    private final Map<UUID, Boolean> wasOnGround = new ConcurrentHashMap<>();

    public CombatTracker() {
        loadAllProfiles();
    }

    /**
     * Get or create a player's combat profile.
     */
    public void loadOrCreateProfile(ServerPlayer player) {
        // Does not overwrite a profile that loadAllProfiles already restored.
        UUID uuid = player.m_20148_();
        if (!profiles.containsKey(uuid)) {
            profiles.put(uuid, new PlayerCombatProfile(uuid));
        }
    }

    /**
     * Get a player's combat profile by UUID.
     */
    public PlayerCombatProfile getProfile(UUID playerUuid) {
        // Any lookup of an unknown UUID creates and stores an empty profile, which the next save
        // writes to disk.
        return profiles.computeIfAbsent(playerUuid, PlayerCombatProfile::new);
    }

    /**
     * Get a player's combat profile by Player object.
     */
    public PlayerCombatProfile getProfile(Player player) {
        return getProfile(player.m_20148_());
    }

    /**
     * Record a player attack event.
     */
    public void recordAttack(Player player, LivingEntity target, DamageSource source) {
        PlayerCombatProfile profile = getProfile(player);

        // Check if it's a ranged attack
        if (source.m_7640_() instanceof Projectile) {
            profile.recordAction(CombatAction.RANGED_ATTACK);
        } else {
            profile.recordAction(CombatAction.MELEE_ATTACK);

            // Check for jump crit
            if (isJumpCrit(player)) {
                profile.recordAction(CombatAction.JUMP_CRIT);
            }
        }
    }

    /**
     * Record a shield block event.
     */
    public void recordShieldBlock(Player player) {
        getProfile(player).recordAction(CombatAction.SHIELD_BLOCK);
    }

    /**
     * Record an environmental kill (player killed mob with environment).
     */
    public void recordEnvironmentalKill(Player player, LivingEntity victim, DamageSource source) {
        // Check for fall damage, lava, etc.
        if (source.m_19385_().equals("fall") ||
                source.m_19385_().equals("lava") ||
                source.m_19385_().equals("drown") ||
                source.m_19385_().equals("inFire") ||
                source.m_19385_().equals("onFire") ||
                source.m_19385_().equals("cactus")) {
            getProfile(player).recordAction(CombatAction.ENVIRONMENTAL_KILL);
        }
    }

    /**
     * Track player movement for strafe/circle detection.
     */
    public void trackMovement(ServerPlayer player) {
        UUID uuid = player.m_20148_();
        Vec3 currentPos = player.m_20182_();
        Vec3 lastPos = lastPositions.get(uuid);

        // The first call for a player only stores a position. Movement is classified only while
        // m_21214_ is non-null.
        if (lastPos != null && player.m_21214_() != null) {
            // Player has a combat opponent and a previous position
            Vec3 movement = currentPos.m_82546_(lastPos);

            // Get perpendicular direction for strafe detection
            Vec3 lookDir = player.m_20154_();
            // Horizontal cross and dot products of the step against m_20154_. Example: look
            // (0,0,1) and step (0.2,0,0) give lateral 0.2, so STRAFE_RIGHT, and forward 0. A
            // diagonal step can record both a strafe and a forward action.
            double lateral = movement.f_82479_ * lookDir.f_82481_ - movement.f_82481_ * lookDir.f_82479_;
            double forward = movement.f_82479_ * lookDir.f_82479_ + movement.f_82481_ * lookDir.f_82481_;

            PlayerCombatProfile profile = getProfile(player);

            // Classify movement
            if (Math.abs(lateral) > 0.1) {
                if (lateral > 0) {
                    profile.recordAction(CombatAction.STRAFE_RIGHT);
                } else {
                    profile.recordAction(CombatAction.STRAFE_LEFT);
                }
            }

            // The 0.1 thresholds apply to the raw step between calls, so detection depends on how
            // often this is called.
            if (Math.abs(forward) > 0.1) {
                if (forward > 0) {
                    profile.recordAction(CombatAction.RUSH_FORWARD);
                } else {
                    profile.recordAction(CombatAction.BACK_PEDAL);
                }
            }
        }

        // Stored even when no opponent is present, so the next step measures one call's movement.
        lastPositions.put(uuid, currentPos);

        // Track jumps
        boolean onGround = player.m_20096_();
        Boolean wasGround = wasOnGround.get(uuid);
        // A jump is taken as the change from on-ground to off-ground between calls. Unknown prior
        // state records nothing.
        if (wasGround != null && wasGround && !onGround) {
            lastJumpTimes.put(uuid, System.currentTimeMillis());
        }
        wasOnGround.put(uuid, onGround);
    }

    /**
     * Check if a player attack is a jump crit.
     */
    private boolean isJumpCrit(Player player) {
        // Jump crit condition: attack occurs while falling through the air
        if (player.m_20096_()) return false;
        if (player.m_21255_()) return false; // Elytra flight
        if (player.m_6147_()) return false;
        if (player.m_20069_()) return false;
        if (player.m_20159_()) return false;

        // Check fall distance (crit requires falling)
        return player.f_19789_ > 0;
    }

    /**
     * Check if player is currently using a shield.
     */
    public boolean isPlayerUsingShield(Player player) {
        return player.m_21254_() &&
                (player.m_21205_().m_150930_(Items.f_42740_) ||
                        player.m_21206_().m_150930_(Items.f_42740_));
    }

    /**
     * Apply decay to all profiles. Should be called periodically.
     */
    public void tickDecay() {
        // Each call decays every profile by the full decay rate, so the effective speed depends on
        // the call frequency.
        for (PlayerCombatProfile profile : profiles.values()) {
            profile.applyDecay();
        }
    }

    /**
     * Reset a player's combat profile.
     */
    public void resetProfile(UUID uuid) {
        // Replaces the profile and writes the whole file at once.
        profiles.put(uuid, new PlayerCombatProfile(uuid));
        saveAllProfiles();
    }

    /**
     * Save a single profile (triggers full save).
     */
    public void saveProfile(UUID uuid) {
        // The uuid is not used; every profile is written.
        saveAllProfiles();
    }

    /**
     * Save all profiles to disk.
     */
    public void saveAllProfiles() {
        try {
            List<Map<String, Object>> data = new ArrayList<>();
            for (PlayerCombatProfile profile : profiles.values()) {
                data.add(profile.serialize());
            }
            // Creates the config directory if needed, since writeString fails when the parent is
            // missing.
            Files.createDirectories(PROFILES_PATH.getParent());
            // Overwrites the whole file with every profile currently held, including ones created
            // only by lookups.
            Files.writeString(PROFILES_PATH, GSON.toJson(data));
        } catch (IOException e) {
            AdaptiveMobs.LOGGER.error("Failed to save combat profiles", e);
        }
    }

    /**
     * Load all profiles from disk.
     */
    private void loadAllProfiles() {
        // No file means starting with no profiles.
        if (!Files.exists(PROFILES_PATH)) {
            return;
        }
        try {
            String json = Files.readString(PROFILES_PATH);
            Type listType = new TypeToken<List<Map<String, Object>>>(){}.getType();
            // Gson reads the numbers in these maps as Double, which is why deserialize casts
            // through Number.
            List<Map<String, Object>> data = GSON.fromJson(json, listType);
            if (data != null) {
                for (Map<String, Object> entry : data) {
                    // An entry with a missing or mistyped field is skipped, and the others load.
                    try {
                        PlayerCombatProfile profile = PlayerCombatProfile.deserialize(entry);
                        // With duplicate UUIDs in the file, the later entry wins.
                        profiles.put(profile.getPlayerUuid(), profile);
                    } catch (RuntimeException e) {
                        AdaptiveMobs.LOGGER.error("Skipped an unreadable combat profile", e);
                    }
                }
            }
        } catch (IOException | JsonParseException e) {
            AdaptiveMobs.LOGGER.error("Failed to load combat profiles", e);
        }
    }
}
