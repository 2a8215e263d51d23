// Part of the stand-in for Minecraft and Forge (stubs/): written from the mod's calls, not the game.
package net.minecraft.world.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

/** One level: its dimension, day time and the one biome it is made of. */
public class Level {
    private static final ResourceLocation DIMENSION_REGISTRY = new ResourceLocation("dimension");
    public static final List<ResourceLocation> DIMENSIONS = List.of(
            new ResourceLocation("overworld"), new ResourceLocation("the_nether"), new ResourceLocation("the_end"));

    private final boolean clientSide;
    private ResourceKey<Level> dimension = ResourceKey.create(DIMENSION_REGISTRY, DIMENSIONS.get(0));
    private Holder<Biome> biome = Biome.get(new ResourceLocation("plains"));
    private long dayTime;

    public Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    /** isClientSide */
    public boolean m_5776_() {
        return clientSide;
    }

    /** getBiome */
    public Holder<Biome> m_204166_(BlockPos pos) {
        return biome;
    }

    /** dimension */
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /** getDayTime */
    public long m_46468_() {
        return dayTime;
    }

    public void setDimension(ResourceLocation id) {
        dimension = ResourceKey.create(DIMENSION_REGISTRY, id);
    }

    public void setBiome(Holder<Biome> biome) {
        this.biome = biome;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }
}
