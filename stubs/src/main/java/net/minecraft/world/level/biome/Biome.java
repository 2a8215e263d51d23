// Part of the stand-in for Minecraft and Forge (stubs/): written from the mod's calls, not the game.
package net.minecraft.world.level.biome;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/** A few biomes with their tags. */
public final class Biome {
    /**
     * Only these seven biomes exist, each with just the tags listed, unlike the game, which loads
     * many more biomes and tags from data.
     */
    private static final Map<ResourceLocation, Holder<Biome>> BIOMES = Map.of(
            new ResourceLocation("plains"), holder("plains", "is_overworld"),
            new ResourceLocation("forest"), holder("forest", "is_overworld", "is_forest"),
            new ResourceLocation("birch_forest"), holder("birch_forest", "is_overworld", "is_forest"),
            new ResourceLocation("desert"), holder("desert", "is_overworld"),
            new ResourceLocation("ocean"), holder("ocean", "is_overworld", "is_ocean"),
            new ResourceLocation("nether_wastes"), holder("nether_wastes", "is_nether"),
            new ResourceLocation("the_end"), holder("the_end", "is_end"));

    private Biome() {
    }

    /** The biome with this id, or null. */
    public static Holder<Biome> get(ResourceLocation id) {
        return BIOMES.get(id);
    }

    private static Holder<Biome> holder(String name, String... tags) {
        return new Holder<>(ResourceKey.create(Registries.f_256952_.location(), new ResourceLocation(name)),
                Arrays.stream(tags).map(tag -> TagKey.m_203882_(Registries.f_256952_, new ResourceLocation(tag))).collect(Collectors.toSet()));
    }
}
