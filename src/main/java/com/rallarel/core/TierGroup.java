/*
 * Immutable named group of tier ids with an exclusive flag. The id is required and throws
 * NullPointerException if null. A null tier list becomes empty, and otherwise List.copyOf keeps
 * the given order but rejects null entries.
 */
package com.rallarel.core;

import java.util.List;
import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

public final class TierGroup {

    private final String id;
    private final boolean exclusive;
    private final List<ResourceLocation> tierIds;

    public TierGroup(String id, boolean exclusive, List<ResourceLocation> tierIds) {
        this.id = Objects.requireNonNull(id, "id");
        this.exclusive = exclusive;
        this.tierIds = tierIds == null ? List.of() : List.copyOf(tierIds);
    }

    public String id() {
        return id;
    }

    public boolean exclusive() {
        return exclusive;
    }

    public List<ResourceLocation> tierIds() {
        return tierIds;
    }
}
