// Stand-in for Minecraft's Entity (host, not served): identity, position on a flat floor, motion with gravity
// and friction, look direction and the level it is in.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final DamageSources DAMAGE_SOURCES = new DamageSources();
    protected UUID uuid = UUID.randomUUID();
    private Level level;
    private double x, y, z;
    private double floorY;
    private Vec3 motion = Vec3.f_82478_;
    private double yaw;
    private boolean onGround = true;
    private boolean removed;
    protected float width = 0.6F;
    protected float height = 1.8F;
    public boolean inWater;
    public boolean riding;
    public int f_19797_;
    public float f_19789_;

    protected Entity(Level level) { this.level = level; }

    public UUID m_20148_() { return uuid; }
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public double m_20227_(double fraction) { return y + height * fraction; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    /**
     * Pitch is ignored, so the look vector's y is always 0, unlike Minecraft's.
     */
    public Vec3 m_20154_() { return new Vec3(-Math.sin(yaw), 0, Math.cos(yaw)); }
    public Vec3 m_20184_() { return motion; }
    public void m_20334_(double mx, double my, double mz) { motion = new Vec3(mx, my, mz); }
    public boolean m_20096_() { return onGround; }
    public boolean m_20069_() { return inWater; }
    public boolean m_20159_() { return riding; }
    public float m_20206_() { return height; }
    public float getBbWidth() { return width; }
    public Level m_9236_() { return level; }
    /**
     * A new type named after the Java class on each call; Minecraft returns the registered type.
     */
    public EntityType<?> m_6095_() { return new EntityType<>(getClass().getSimpleName()); }
    public boolean m_6084_() { return !removed; }
    public DamageSources m_269291_() { return DAMAGE_SOURCES; }

    public double m_20280_(Entity o) {
        double dx = x - o.x, dy = y - o.y, dz = z - o.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public float m_20270_(Entity o) { return (float) Math.sqrt(m_20280_(o)); }

    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        // Always neutral and never silenced; Minecraft uses the entity's sound source and skips
        // silent entities.
        if (level instanceof ServerLevel server) server.m_6263_(null, x, y, z, sound, SoundSource.NEUTRAL, volume, pitch);
    }

    /** Places the entity standing on the floor at that height. */
    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.floorY = y;
        this.onGround = true;
    }

    /** A step over the floor that keeps the height. */
    public void moveHorizontally(double dx, double dz) {
        x += dx;
        z += dz;
    }

    public void lookAt(Entity target) { yaw = Math.atan2(-(target.x - x), target.z - z); }

    public void setLevel(Level level) { this.level = level; }

    public AABB getBoundingBox() { return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2); }

    public void jump() {
        if (onGround) m_20334_(motion.f_82479_, 0.42, motion.f_82481_);
    }

    public void discard() { removed = true; }

    protected boolean hasGravity() { return true; }

    /**
     * Moves with no block collisions, landing on a flat floor at the height of the last setPos.
     */
    public void tick() {
        f_19797_++;
        x += motion.f_82479_;
        z += motion.f_82481_;
        if (!onGround || motion.f_82480_ > 0) {
            onGround = false;
            y += motion.f_82480_;
            if (motion.f_82480_ < 0) f_19789_ -= (float) motion.f_82480_;
            if (y <= floorY) {
                y = floorY;
                onGround = true;
                f_19789_ = 0;
                motion = new Vec3(motion.f_82479_, 0, motion.f_82481_);
            } else if (hasGravity()) {
                motion = new Vec3(motion.f_82479_, motion.f_82480_ - 0.08, motion.f_82481_);
            }
        }
        double friction = onGround ? 0.546 : 0.91;
        motion = new Vec3(motion.f_82479_ * friction, motion.f_82480_, motion.f_82481_ * friction);
    }
}
