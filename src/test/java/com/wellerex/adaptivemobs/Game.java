package com.wellerex.adaptivemobs;

import com.wellerex.adaptivemobs.adaptation.AdaptationManager;
import com.wellerex.adaptivemobs.tracking.CombatAction;
import com.wellerex.adaptivemobs.tracking.PlayerCombatProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * A game in the stand-in host: the server loads the mod from fabric.mod.json and an operator joins,
 * holding a shield in the off hand.
 */
public class Game {
    public static final Path CONFIG = FabricLoader.getInstance().getConfigDir();
    public final MinecraftServer server = new MinecraftServer("Test server", 7L);
    public final ServerLevel level = server.overworld();
    public final ServerPlayer player;

    private Game() {
        server.start();
        player = server.join("Alex", true);
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.f_42740_));
    }

    /** A first start: config/ is emptied, and holds this adaptive-mobs.json if one is given. */
    public static Game start(String configJson) {
        try (Stream<Path> files = Files.exists(CONFIG) ? Files.walk(CONFIG) : Stream.empty()) {
            files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            if (configJson != null) {
                Files.createDirectories(CONFIG);
                Files.writeString(CONFIG.resolve("adaptive-mobs.json"), configJson);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Game();
    }

    public static Game start() { return start(null); }

    /** A start that keeps what config/ holds. */
    public static Game restart() { return new Game(); }

    /** Adds the mob dx, dz away from the player, targeting them. */
    public <T extends Mob> T spawn(T mob, double dx, double dz) {
        mob.setPos(player.m_20185_() + dx, player.m_20186_(), player.m_20189_() + dz);
        level.m_7967_(mob);
        mob.setTarget(player);
        return mob;
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }

    /** Runs a chat command as the player and returns what they were sent. */
    public List<String> run(String command) {
        int before = player.messages.size();
        server.runCommand(player.createCommandSourceStack(), command);
        return new ArrayList<>(player.messages.subList(before, player.messages.size()));
    }

    public PlayerCombatProfile profile() { return AdaptiveMobs.getCombatTracker().getProfile(player); }

    /** A new profile for the player holding these actions, in order. */
    public PlayerCombatProfile newProfile(Object... actionsAndCounts) {
        AdaptiveMobs.getCombatTracker().resetProfile(player.m_20148_());
        return record(profile(), actionsAndCounts);
    }

    /** Records each action its count of times, in order: MELEE_ATTACK, 3, SHIELD_BLOCK, 2, ... */
    public static PlayerCombatProfile record(PlayerCombatProfile profile, Object... actionsAndCounts) {
        for (int i = 0; i < actionsAndCounts.length; i += 2) {
            for (int n = 0; n < (Integer) actionsAndCounts[i + 1]; n++) profile.recordAction((CombatAction) actionsAndCounts[i]);
        }
        return profile;
    }

    public void hit(Mob mob, int times) {
        for (int i = 0; i < times; i++) player.attack(mob);
    }

    /** The player shoots an arrow straight at the target and the server ticks until it lands. */
    public void shoot(Entity target, float velocity) {
        AbstractArrow arrow = ProjectileUtil.m_37300_(player, ItemStack.EMPTY, 1.0F);
        arrow.m_6686_(target.m_20185_() - player.m_20185_(), target.m_20227_(0.5) - arrow.m_20186_(),
                target.m_20189_() - player.m_20189_(), velocity, 0.0F);
        level.m_7967_(arrow);
        while (arrow.m_6084_()) server.tick();
    }

    public AdaptationManager.AdaptationState state(Mob mob) {
        return AdaptiveMobs.getAdaptationManager().getMobState(mob.m_20148_());
    }

    public static double speed(Mob mob) { return mob.m_21051_(Attributes.f_22279_).m_22115_(); }

    public static double flyingSpeed(Mob mob) { return mob.m_21051_(Attributes.f_22280_).m_22115_(); }

    /** The priority of the mob's goal of exactly this class, or -1. */
    public static int goal(Mob mob, Class<?> type) {
        return mob.f_21345_.f_25345_.stream().filter(w -> w.f_25994_.getClass() == type).mapToInt(w -> w.f_25995_).findFirst().orElse(-1);
    }
}
