// Part of the stand-in for Minecraft and Forge (stubs/): written from the mod's calls, not the game.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.biome.Biome;

public final class Registries {
    private static final ResourceLocation ROOT = new ResourceLocation("root");

    /** Biomes. */
    public static final ResourceKey<Registry<Biome>> f_256952_ = ResourceKey.create(ROOT, new ResourceLocation("worldgen/biome"));
    /** Items. */
    public static final ResourceKey<Registry<Item>> f_256913_ = ResourceKey.create(ROOT, new ResourceLocation("item"));

    private Registries() {
    }
}
