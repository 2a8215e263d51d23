// Part of the stand-in for Minecraft and Forge (stubs/): written from the mod's calls, not the game.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** A registry entry with its key and the tags it is in. */
public final class Holder<T> {
    private final ResourceKey<T> key;
    private final Set<TagKey<T>> tags;

    public Holder(ResourceKey<T> key, Set<TagKey<T>> tags) {
        this.key = key;
        this.tags = Set.copyOf(tags);
    }

    public Optional<ResourceKey<T>> m_203543_() {
        return Optional.ofNullable(key);
    }

    public boolean m_203656_(TagKey<T> tag) {
        return tags.contains(tag);
    }
}
