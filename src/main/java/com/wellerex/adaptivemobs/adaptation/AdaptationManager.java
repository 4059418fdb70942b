/*
 * Chooses and applies a per-type MobAdapter when a mob meets a player, and remembers what each mob
 * has adapted to. tryAdapt passes a chain of gates: the global switch, the per-type switch, a
 * per-mob cooldown and enough profile data. It then resets the mob's two speed attributes to their
 * saved originals, runs the adapter, records the time, merges the profile into the mob's
 * AdaptationState, sends one feedback message and updates pack tactics. Cooldowns and states are
 * keyed by the mob's UUID and stay until resetMob or cleanupDeadMobs removes them.
 */
package com.wellerex.adaptivemobs.adaptation;

import com.wellerex.adaptivemobs.AdaptiveMobs;
import com.wellerex.adaptivemobs.config.ModConfig;
import com.wellerex.adaptivemobs.feedback.AdaptationFeedback;
import com.wellerex.adaptivemobs.scaling.DifficultyScaling;
import com.wellerex.adaptivemobs.tactics.PackTacticsManager;
import com.wellerex.adaptivemobs.tracking.PlayerCombatProfile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.CaveSpider;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Stray;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.monster.Zombie;

public class AdaptationManager {

    /**
     * Filled once in the constructor and only read afterwards. Classes of one family get separate
     * instances of the same adapter type.
     */
    private final Map<Class<? extends Mob>, MobAdapter> adapters;
    /**
     * Wall-clock millisecond time of each mob's last completed adaptation.
     */
    private final Map<UUID, Long> adaptationCooldowns;
    /**
     * Flags here are only ever switched on by updateMobState, so they accumulate over a mob's
     * adaptations.
     */
    private final Map<UUID, AdaptationState> mobStates;
    private final PackTacticsManager packTacticsManager;

    public AdaptationManager() {
        this.adapters = new HashMap<>();
        this.adaptationCooldowns = new ConcurrentHashMap<>();
        this.mobStates = new ConcurrentHashMap<>();
        this.packTacticsManager = new PackTacticsManager();

        registerAdapters();
    }

    private void registerAdapters() {
        adapters.put(Zombie.class, new ZombieAdapter());
        adapters.put(Husk.class, new ZombieAdapter());
        adapters.put(Drowned.class, new ZombieAdapter());

        adapters.put(Skeleton.class, new SkeletonAdapter());
        adapters.put(Stray.class, new SkeletonAdapter());
        adapters.put(WitherSkeleton.class, new SkeletonAdapter());

        adapters.put(Creeper.class, new CreeperAdapter());

        adapters.put(Spider.class, new SpiderAdapter());
        adapters.put(CaveSpider.class, new SpiderAdapter());

        adapters.put(EnderMan.class, new EndermanAdapter());

        adapters.put(Witch.class, new WitchAdapter());

        adapters.put(Pillager.class, new PillagerAdapter());

        adapters.put(Vindicator.class, new VindicatorAdapter());

        adapters.put(Blaze.class, new BlazeAdapter());

        adapters.put(Ghast.class, new GhastAdapter());

        adapters.put(Phantom.class, new PhantomAdapter());

        adapters.put(Guardian.class, new GuardianAdapter());
        adapters.put(ElderGuardian.class, new GuardianAdapter());
    }

    public void tryAdapt(Mob mob, ServerPlayer player) {
        if (!AdaptiveMobs.getConfig().isEnabled()) return;
        if (mob == null || player == null) return;
        if (!isAdaptationEnabled(mob)) return;

        UUID mobUuid = mob.m_20148_();
        long currentTime = System.currentTimeMillis();
        Long lastAdaptation = adaptationCooldowns.get(mobUuid);
        // Cooldown is configured in ticks; one tick is 50 ms
        int cooldownMs = AdaptiveMobs.getConfig().getAdaptationCooldownTicks() * 50;

        // With a cooldown of 100 ticks, cooldownMs is 5000. After an adaptation at time 1000, a
        // call at 5999 returns here (4999 < 5000) and one at 6000 goes on. A mob with no entry is
        // never throttled.
        if (lastAdaptation != null && currentTime - lastAdaptation < cooldownMs) {
            return;
        }

        PlayerCombatProfile profile = AdaptiveMobs.getCombatTracker().getProfile(player);
        // Nothing is recorded when the profile lacks data, so the mob may try again on the very
        // next call.
        if (!profile.hasEnoughData()) {
            return;
        }

        DifficultyScaling.calculateLocationMultiplier(mob, player);

        MobAdapter adapter = findAdapter(mob.getClass());
        // The cooldown and state are written only when an adapter was found and accepts the mob;
        // otherwise the call leaves no trace.
        if (adapter != null && adapter.canAdapt(mob)) {
            // Each adaptation starts from the speeds the mob had before its first one, so that the
            // raises of repeated adaptations and of pack roles do not compound.
            for (Attribute speed : List.of(Attributes.f_22279_, Attributes.f_22280_)) {
                AttributeInstance speedAttr = mob.m_21051_(speed);
                if (speedAttr != null) speedAttr.m_22100_(MobAdapter.originalBase(speedAttr));
            }
            adapter.adapt(mob, player, profile);
            adaptationCooldowns.put(mobUuid, currentTime);

            // The state is updated after adapter.adapt, so the feedback reflects flags from this
            // and every earlier adaptation of the mob.
            AdaptationState state = updateMobState(mobUuid, profile);

            sendFeedback(mob, player, state);

            packTacticsManager.updatePackTactics(mob, player);
        }
    }

    private void sendFeedback(Mob mob, ServerPlayer player, AdaptationState state) {
        // Sends at most one message, preferring melee, then ranged, then shield. Because the flags
        // only accumulate, a mob once flagged for melee sends the melee message on every later
        // adaptation. The jump-crit and environmental flags never produce a message.
        if (state.counterMelee) {
            AdaptationFeedback.onMobAdapted(mob, player, AdaptationFeedback.AdaptationType.COUNTER_MELEE);
        } else if (state.counterRanged) {
            AdaptationFeedback.onMobAdapted(mob, player, AdaptationFeedback.AdaptationType.COUNTER_RANGED);
        } else if (state.counterShield) {
            AdaptationFeedback.onMobAdapted(mob, player, AdaptationFeedback.AdaptationType.COUNTER_SHIELD);
        }
    }

    private boolean isAdaptationEnabled(Mob mob) {
        ModConfig config = AdaptiveMobs.getConfig();

        // The checks use instanceof, so subclasses follow their parent's switch: Husk and Drowned
        // use the zombie one, Stray and WitherSkeleton the skeleton one, CaveSpider the spider one
        // and ElderGuardian the guardian one. Any other mob type is refused.
        if (mob instanceof Zombie) return config.isZombieAdaptationEnabled();
        if (mob instanceof AbstractSkeleton) return config.isSkeletonAdaptationEnabled();
        if (mob instanceof Creeper) return config.isCreeperAdaptationEnabled();
        if (mob instanceof Spider) return config.isSpiderAdaptationEnabled();
        if (mob instanceof EnderMan) return config.isEndermanAdaptationEnabled();
        if (mob instanceof Witch) return config.isWitchAdaptationEnabled();
        if (mob instanceof Pillager) return config.isPillagerAdaptationEnabled();
        if (mob instanceof Vindicator) return config.isVindicatorAdaptationEnabled();
        if (mob instanceof Blaze) return config.isBlazeAdaptationEnabled();
        if (mob instanceof Ghast) return config.isGhastAdaptationEnabled();
        if (mob instanceof Phantom) return config.isPhantomAdaptationEnabled();
        if (mob instanceof Guardian) return config.isGuardianAdaptationEnabled();

        return false;
    }

    private MobAdapter findAdapter(Class<? extends Mob> mobClass) {
        // An exact class match is tried first. Otherwise the first registered supertype found
        // wins, and since a HashMap has no fixed order, which one that is stays undefined when
        // several match.
        MobAdapter adapter = adapters.get(mobClass);
        if (adapter != null) return adapter;

        for (var entry : adapters.entrySet()) {
            if (entry.getKey().isAssignableFrom(mobClass)) {
                return entry.getValue();
            }
        }

        // A null result makes tryAdapt do nothing and makes resetMob skip the adapter reset.
        return null;
    }

    private AdaptationState updateMobState(UUID mobUuid, PlayerCombatProfile profile) {
        AdaptationState state = mobStates.computeIfAbsent(mobUuid, k -> new AdaptationState());

        if (profile.prefersMelee()) {
            state.counterMelee = true;
        }
        if (profile.prefersRanged()) {
            state.counterRanged = true;
        }
        if (profile.usesShieldFrequently()) {
            state.counterShield = true;
        }
        if (profile.usesJumpCritsFrequently()) {
            state.counterJumpCrit = true;
        }
        if (profile.usesEnvironmentalKills()) {
            state.avoidEnvironmental = true;
        }
        // Unlike the flags, the movement counter is overwritten each time with the profile's
        // current dominant pattern.
        state.counterMovement = profile.getDominantMovementPattern();

        return state;
    }

    public AdaptationState getMobState(UUID mobUuid) {
        // Returns null for a mob that never adapted or whose entry was removed.
        return mobStates.get(mobUuid);
    }

    public PackTacticsManager getPackTacticsManager() {
        return packTacticsManager;
    }

    /**
     * Clearing the cooldown lets the next tryAdapt for this mob run at once. The type's own
     * adapter reset then runs on the mob.
     */
    public void resetMob(Mob mob) {
        UUID mobUuid = mob.m_20148_();
        mobStates.remove(mobUuid);
        adaptationCooldowns.remove(mobUuid);

        MobAdapter adapter = findAdapter(mob.getClass());
        if (adapter != null) {
            adapter.reset(mob);
        }
    }

    public void cleanupDeadMobs(Set<UUID> aliveMobs) {
        // Keeps only the entries whose UUID is in aliveMobs, so an empty set clears both maps.
        mobStates.keySet().removeIf(uuid -> !aliveMobs.contains(uuid));
        adaptationCooldowns.keySet().removeIf(uuid -> !aliveMobs.contains(uuid));
    }

    /**
     * Mutable per-mob record of what the mob has been adapted against. Its fields are read and
     * written directly.
     */
    public static class AdaptationState {
        public boolean counterMelee = false;
        public boolean counterRanged = false;
        public boolean counterShield = false;
        public boolean counterJumpCrit = false;
        public boolean avoidEnvironmental = false;
        public PlayerCombatProfile.MovementPattern counterMovement = PlayerCombatProfile.MovementPattern.NEUTRAL;
    }
}
