/*
 * Coordinates monsters of one class that target the same player. updatePackTactics is called once
 * per mob. It finds the mob's pack through mobToPackMap and activePacks, and forms a new pack with
 * findOrCreatePack when none is found or the stored one is empty or older than 60 seconds. It then
 * steers the mob by the role that assignPackRoles chose from each member's m_20280_ order to the
 * target and from the target's PlayerCombatProfile. removeMob and cleanup prune both maps; a
 * mapping whose pack has been removed makes that mob search for a new pack on its next update.
 */
package com.wellerex.adaptivemobs.tactics;

import com.wellerex.adaptivemobs.AdaptiveMobs;
import com.wellerex.adaptivemobs.tracking.PlayerCombatProfile;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Groups monsters of one exact class that chase the same player into packs of the configured size
 * (2 to 6 by default). Each member is then steered by its role.
 */
public class PackTacticsManager {
    private static final double PACK_RANGE = 16.0;
    private static final int MIN_PACK_SIZE = 2;
    private static final int MAX_PACK_SIZE = 6;

    // Track active packs by pack id
    private final Map<UUID, PackInfo> activePacks = new ConcurrentHashMap<>();

    // Track mob to pack mapping
    private final Map<UUID, UUID> mobToPackMap = new ConcurrentHashMap<>();

    /**
     * Does nothing when pack tactics are disabled or the mob is not a Monster. Tactics run only if
     * the pack still has at least the configured minimum of members, so a pack shrunk by removeMob
     * below that gives the mob no orders on this call.
     */
    public void updatePackTactics(Mob mob, ServerPlayer target) {
        if (!AdaptiveMobs.getConfig().isPackTacticsEnabled()) {
            return;
        }

        // Only apply to aggressive mobs
        if (!(mob instanceof Monster)) {
            return;
        }

        // Look up the mob's current pack
        UUID packId = mobToPackMap.get(mob.m_20148_());
        // The id can point to a pack already removed from activePacks, which yields null and
        // starts a fresh search.
        PackInfo pack = packId != null ? activePacks.get(packId) : null;

        // An expired pack stays in activePacks until cleanup runs; forming a new pack overwrites
        // the mappings of every mob it takes in.
        if (pack == null || !pack.isValid()) {
            // Try to form a new pack
            pack = findOrCreatePack(mob, target);
        }

        if (pack != null && pack.members.size() >= AdaptiveMobs.getConfig().getMinPackSize()) {
            applyPackTactics(mob, target, pack);
        }
    }

    /**
     * Searches a box reaching packRange on each horizontal side and 4 vertically around the mob.
     * It matches Monsters that pass m_6084_, whose m_5448_ is this same target object, and whose
     * class equals the mob's class exactly, so subclasses are not grouped. It returns null and
     * records nothing when too few match, so the next update searches again.
     */
    private PackInfo findOrCreatePack(Mob mob, ServerPlayer target) {
        double packRange = AdaptiveMobs.getConfig().getPackRange();
        AABB searchBox = new AABB(
                mob.m_20185_() - packRange, mob.m_20186_() - 4, mob.m_20189_() - packRange,
                mob.m_20185_() + packRange, mob.m_20186_() + 4, mob.m_20189_() + packRange
        );

        List<Mob> nearbyMobs = mob.m_9236_().m_6443_(
                Mob.class,
                searchBox,
                e -> e instanceof Monster &&
                        e.m_6084_() &&
                        e.m_5448_() == target &&
                        e.getClass() == mob.getClass() // Same mob type
        );

        if (nearbyMobs.size() < AdaptiveMobs.getConfig().getMinPackSize()) {
            return null;
        }

        // Create new pack
        nearbyMobs = nearbyMobs.subList(0, Math.min(nearbyMobs.size(), AdaptiveMobs.getConfig().getMaxPackSize()));

        // createdAt is taken here, which starts the 60-second lifetime checked by isValid.
        PackInfo pack = new PackInfo(UUID.randomUUID(), target.m_20148_(), mob.getClass());

        for (Mob member : nearbyMobs) {
            pack.members.add(member.m_20148_());
            // put replaces any earlier mapping, so a mob follows its newest pack even though an
            // older pack may still list it as a member.
            mobToPackMap.put(member.m_20148_(), pack.id);
        }

        activePacks.put(pack.id, pack);

        // Assign roles
        assignPackRoles(pack, nearbyMobs, target);

        return pack;
    }

    /**
     * Sorts members ascending by m_20280_ to the target, so index 0 has the smallest value, then
     * picks roles by index. The shield check wins over the ranged check. A shield user facing 5
     * members gets DISTRACTOR, then right, left, right and left flankers. A ranged player faces
     * two RUSHERs and the rest as SUPPORT. Otherwise 6 members become TANK, FLANKER_RIGHT,
     * SUPPORT, FLANKER_LEFT, FLANKER_RIGHT, SUPPORT.
     */
    private void assignPackRoles(PackInfo pack, List<Mob> members, ServerPlayer target) {
        PlayerCombatProfile profile = AdaptiveMobs.getCombatTracker().getProfile(target);

        // Assign different roles based on player behavior
        members.sort((a, b) -> Double.compare(
                a.m_20280_(target),
                b.m_20280_(target)
        ));

        for (int i = 0; i < members.size(); i++) {
            Mob member = members.get(i);
            PackRole role;

            if (profile.usesShieldFrequently()) {
                // Player uses shield - use flanking
                if (i == 0) {
                    role = PackRole.DISTRACTOR; // Draw attention while others flank
                } else if (i % 2 == 0) {
                    role = PackRole.FLANKER_LEFT;
                } else {
                    role = PackRole.FLANKER_RIGHT;
                }
            } else if (profile.prefersRanged()) {
                // Player is ranged - rush in
                if (i < 2) {
                    role = PackRole.RUSHER;
                } else {
                    role = PackRole.SUPPORT;
                }
            } else {
                // Balanced approach
                if (i == 0) {
                    role = PackRole.TANK;
                } else if (i % 3 == 0) {
                    role = PackRole.FLANKER_LEFT;
                } else if (i % 3 == 1) {
                    role = PackRole.FLANKER_RIGHT;
                } else {
                    role = PackRole.SUPPORT;
                }
            }

            pack.roles.put(member.m_20148_(), role);
        }
    }

    private void applyPackTactics(Mob mob, ServerPlayer target, PackInfo pack) {
        // A mob with no entry in roles falls back to SUPPORT.
        PackRole role = pack.roles.getOrDefault(mob.m_20148_(), PackRole.SUPPORT);
        // strength raises most speeds below; with strength 1 the tank moves at 1.0 and a flanker
        // at 1.15.
        double strength = AdaptiveMobs.getConfig().getAdaptationStrength();

        switch (role) {
            case TANK:
                applyTankBehavior(mob, target, strength);
                break;
            case FLANKER_LEFT:
                applyFlankerBehavior(mob, target, -1, strength);
                break;
            case FLANKER_RIGHT:
                applyFlankerBehavior(mob, target, 1, strength);
                break;
            case DISTRACTOR:
                applyDistractorBehavior(mob, target, strength);
                break;
            case RUSHER:
                applyRusherBehavior(mob, target, strength);
                break;
            case SUPPORT:
                applySupportBehavior(mob, target, pack, strength);
                break;
        }
    }

    private void applyTankBehavior(Mob mob, ServerPlayer target, double strength) {
        // Move directly to target
        mob.m_21566_().m_6849_(
                target.m_20185_(), target.m_20186_(), target.m_20189_(),
                0.9 + (0.1 * strength)
        );
    }

    /**
     * toTarget is the horizontal unit vector from mob to target. perpX and perpZ swap its two
     * horizontal components and negate one, giving a right angle, and direction (-1 or 1) picks
     * the side. The goal lies flankDistance to that side and 2 further along toTarget, past the
     * target. With toTarget (1, 0, 0), direction 1 and strength 1, the goal is the target plus (2,
     * 0, 6).
     */
    private void applyFlankerBehavior(Mob mob, ServerPlayer target, int direction, double strength) {
        // Calculate flanking position
        Vec3 toTarget = new Vec3(
                target.m_20185_() - mob.m_20185_(),
                0,
                target.m_20189_() - mob.m_20189_()
        ).m_82541_();

        // Perpendicular vector for flanking
        double perpX = -toTarget.f_82481_ * direction;
        double perpZ = toTarget.f_82479_ * direction;

        double flankDistance = 4.0 + (2.0 * strength);
        double targetX = target.m_20185_() + (perpX * flankDistance) + (toTarget.f_82479_ * 2.0);
        double targetZ = target.m_20189_() + (perpZ * flankDistance) + (toTarget.f_82481_ * 2.0);

        // Move to flanking position
        mob.m_21566_().m_6849_(
                targetX, target.m_20186_(), targetZ,
                1.0 + (0.15 * strength)
        );
    }

    /**
     * Keeps the mob 3 to 6 units from the target. Closer than 3, it is sent 4 units further from
     * the target, measured from its own position. Farther than 6, it heads straight for the target
     * at speed 1.0. In between, no move order is issued.
     */
    private void applyDistractorBehavior(Mob mob, ServerPlayer target, double strength) {
        // Keep optimal distance to maintain aggro
        double distance = mob.m_20270_(target);
        double optimalDistance = 4.0;

        if (distance < optimalDistance - 1.0) {
            // Too close, back off
            Vec3 away = new Vec3(
                    mob.m_20185_() - target.m_20185_(),
                    0,
                    mob.m_20189_() - target.m_20189_()
            ).m_82541_();

            mob.m_21566_().m_6849_(
                    mob.m_20185_() + (away.f_82479_ * 4.0),
                    mob.m_20186_(),
                    mob.m_20189_() + (away.f_82481_ * 4.0),
                    1.1 + (0.1 * strength)
            );
        } else if (distance > optimalDistance + 2.0) {
            // Too far, move closer
            mob.m_21566_().m_6849_(
                    target.m_20185_(), target.m_20186_(), target.m_20189_(),
                    1.0
            );
        }

        // This call runs in all three distance cases.
        mob.m_21563_().m_24960_(target, 30.0f, 30.0f);
    }

    /**
     * Sets the speed attribute's base value to the smaller of a 20% rise and an added 0.03 ×
     * strength: a base of 0.23 with strength 1 becomes min(0.276, 0.26) = 0.26. A mob without that
     * attribute only gets the move order.
     */
    private void applyRusherBehavior(Mob mob, ServerPlayer target, double strength) {
        // Increase movement speed
        AttributeInstance speedAttr = mob.m_21051_(Attributes.f_22279_);
        if (speedAttr != null) {
            double baseSpeed = speedAttr.m_22115_();
            speedAttr.m_22100_(Math.min(baseSpeed * 1.2, baseSpeed + (0.03 * strength)));
        }

        // Move directly to target
        mob.m_21566_().m_6849_(
                target.m_20185_(), target.m_20186_(), target.m_20189_(),
                1.2 + (0.1 * strength)
        );
    }

    /**
     * Averages the positions of the other members that findMobByUuid finds and that pass m_6084_,
     * then aims 3 units from that average toward the target, at the target's height. Members at
     * (0, y, 0) and (4, y, 0) with the target at (10, y, 0) give the average (2, y, 0) and the
     * goal (5, y, 0). If no member is found, count stays 0 and no order is issued, which also
     * avoids dividing by zero.
     */
    private void applySupportBehavior(Mob mob, ServerPlayer target, PackInfo pack, double strength) {
        // Stay near the average position of the other pack members
        Vec3 avgPosition = Vec3.f_82478_;
        int count = 0;

        for (UUID memberId : pack.members) {
            if (!memberId.equals(mob.m_20148_())) {
                Mob member = findMobByUuid(mob, memberId);
                if (member != null && member.m_6084_()) {
                    avgPosition = avgPosition.m_82549_(member.m_20182_());
                    count++;
                }
            }
        }

        if (count > 0) {
            avgPosition = avgPosition.m_82490_(1.0 / count);

            // Position a little ahead of the pack, toward the target
            Vec3 toTarget = target.m_20182_().m_82546_(avgPosition).m_82541_();
            double supportDistance = 3.0;

            mob.m_21566_().m_6849_(
                    avgPosition.f_82479_ + (toTarget.f_82479_ * supportDistance),
                    target.m_20186_(),
                    avgPosition.f_82481_ + (toTarget.f_82481_ * supportDistance),
                    0.9 + (0.05 * strength)
            );
        }
    }

    /**
     * Finds the mob only within 20 units horizontally and 5 vertically of reference, so members
     * beyond that are left out of the support average. Each call runs one world query.
     */
    private Mob findMobByUuid(Mob reference, UUID uuid) {
        AABB searchBox = new AABB(
                reference.m_20185_() - 20, reference.m_20186_() - 5, reference.m_20189_() - 20,
                reference.m_20185_() + 20, reference.m_20186_() + 5, reference.m_20189_() + 20
        );

        List<Mob> entities = reference.m_9236_().m_6443_(
                Mob.class,
                searchBox,
                e -> e.m_20148_().equals(uuid)
        );

        return entities.isEmpty() ? null : entities.get(0);
    }

    /**
     * Unmaps the mob, removes it from its pack's members and roles, and drops the pack once no
     * member is left; an unknown UUID changes nothing.
     */
    public void removeMob(UUID mobUuid) {
        UUID packId = mobToPackMap.remove(mobUuid);
        if (packId != null) {
            PackInfo pack = activePacks.get(packId);
            if (pack != null) {
                pack.members.remove(mobUuid);
                pack.roles.remove(mobUuid);

                if (pack.members.isEmpty()) {
                    activePacks.remove(packId);
                }
            }
        }
    }

    /**
     * The order matters: packs that are empty or at least 60 seconds old are removed first, and
     * the second pass then drops every mapping whose pack id is no longer in activePacks.
     */
    public void cleanup() {
        activePacks.entrySet().removeIf(entry -> !entry.getValue().isValid());
        mobToPackMap.entrySet().removeIf(entry -> !activePacks.containsKey(entry.getValue()));
    }

    public enum PackRole {
        TANK,
        FLANKER_LEFT,
        FLANKER_RIGHT,
        DISTRACTOR,
        RUSHER,
        SUPPORT
    }

    /**
     * Members and roles are keyed by mob UUID, and id is a random UUID drawn when the pack is
     * formed.
     */
    public static class PackInfo {
        public final UUID id;
        public final UUID targetPlayerId;
        public final Class<? extends Mob> mobType;
        public final Set<UUID> members = new HashSet<>();
        public final Map<UUID, PackRole> roles = new HashMap<>();
        public final long createdAt;

        public PackInfo(UUID id, UUID targetPlayerId, Class<? extends Mob> mobType) {
            this.id = id;
            this.targetPlayerId = targetPlayerId;
            this.mobType = mobType;
            this.createdAt = System.currentTimeMillis();
        }

        /**
         * A pack is valid while it has a member and fewer than 60 000 ms of wall-clock time have
         * passed since construction; one built at time t is invalid from t + 60 000 on.
         */
        public boolean isValid() {
            return !members.isEmpty() &&
                    (System.currentTimeMillis() - createdAt) < 60000;
        }
    }
}
