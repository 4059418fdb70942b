// Stand-in for Minecraft's Level (host, not served): its entities, dimension, one biome, spawn, day time (which
// gives the moon phase), difficulty and a seeded random.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>("overworld");
    public static final ResourceKey<Level> f_46429_ = new ResourceKey<>("the_nether");
    public static final ResourceKey<Level> f_46430_ = new ResourceKey<>("the_end");

    public final RandomSource f_46441_;
    private final ResourceKey<Level> dimension;
    protected final List<Entity> entities = new ArrayList<>();
    public Biome biome = new Biome(0.8F);
    public BlockPos spawn = new BlockPos(0, 64, 0);
    public long dayTime;
    public Difficulty difficulty = Difficulty.NORMAL;

    protected Level(ResourceKey<Level> dimension, long seed) {
        this.dimension = dimension;
        this.f_46441_ = new RandomSource(seed);
    }

    /**
     * Always server side here; Minecraft's client levels return true.
     */
    public boolean m_5776_() { return false; }
    public ResourceKey<Level> m_46472_() { return dimension; }
    /**
     * Every position gives the same biome, unlike Minecraft's per-position biomes.
     */
    public Holder<Biome> m_204166_(BlockPos pos) { return () -> biome; }
    public BlockPos m_220360_() { return spawn; }
    public long m_46468_() { return dayTime; }
    public int m_46941_() { return (int) (dayTime / 24000L % 8L + 8L) % 8; }
    public Difficulty m_46791_() { return difficulty; }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(box) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /**
     * Always accepts, unlike Minecraft, which refuses an entity whose UUID is already loaded.
     */
    public boolean m_7967_(Entity entity) {
        if (entity.m_9236_() != null) entity.m_9236_().entities.remove(entity);
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }
}
