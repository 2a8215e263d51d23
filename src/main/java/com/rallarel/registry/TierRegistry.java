/*
 * Holds a read-only lookup of tiers by id and of groups by string id, plus precomputed tier lists
 * keyed by trigger type and by item. A Builder gathers entries in mutable maps, and build() copies
 * them into immutable maps that the private constructor wraps again, so a finished registry never
 * changes. Lookups return Optional or an empty list on a miss, and getEligibleTiers intersects the
 * item and trigger lists to produce roll candidates.
 */
package com.rallarel.registry;

import com.rallarel.api.TriggerType;
import com.rallarel.core.Tier;
import com.rallarel.core.TierGroup;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * Immutable snapshot of all registered tiers, groups and trigger indexes.
 */
public final class TierRegistry {

    /**
     * Every call to empty() returns this one shared instance, so repeated calls allocate nothing.
     */
    private static final TierRegistry EMPTY =
            new TierRegistry(Map.of(), Map.of(), Map.of(), Map.of());

    private final Map<ResourceLocation, Tier> byId;
    private final Map<String, TierGroup> groups;
    private final Map<TriggerType, List<Tier>> byTrigger;
    private final Map<Item, List<Tier>> byItem;

    private TierRegistry(Map<ResourceLocation, Tier> byId,
                         Map<String, TierGroup> groups,
                         Map<TriggerType, List<Tier>> byTrigger,
                         Map<Item, List<Tier>> byItem) {
        this.byId = Collections.unmodifiableMap(byId);
        this.groups = Collections.unmodifiableMap(groups);
        this.byTrigger = Collections.unmodifiableMap(byTrigger);
        this.byItem = Collections.unmodifiableMap(byItem);
    }

    public static TierRegistry empty() {
        return EMPTY;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Optional<Tier> getTier(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }

    /**
     * A path containing a colon is parsed as a full namespaced id and looked up directly;
     * otherwise all tiers are scanned and the first whose idPath matches wins. If two namespaces
     * share a path, iteration order decides which tier is returned, and Map.copyOf leaves that
     * order unspecified.
     */
    public Optional<Tier> getTierByPath(String path) {
        if (path == null || path.isBlank()) {
            return Optional.empty();
        }
        if (path.contains(":")) {
            return getTier(new ResourceLocation(path));
        }
        for (Tier tier : byId.values()) {
            if (tier.idPath().equals(path)) {
                return Optional.of(tier);
            }
        }
        return Optional.empty();
    }

    public Collection<Tier> getAllTiers() {
        return byId.values();
    }

    public Optional<TierGroup> getGroup(String groupId) {
        return Optional.ofNullable(groups.get(groupId));
    }

    public Collection<TierGroup> getAllGroups() {
        return groups.values();
    }

    public List<Tier> getTiersForTrigger(TriggerType trigger) {
        return byTrigger.getOrDefault(trigger, List.of());
    }

    public List<Tier> getTiersForItem(Item item) {
        return byItem.getOrDefault(item, List.of());
    }

    /**
     * Tiers that can ever assign to the given item for the given trigger.
     * An empty result lets callers short-circuit without running conditions.
     */
    public List<Tier> getEligibleTiers(Item item, TriggerType trigger) {
        List<Tier> forItem = getTiersForItem(item);
        if (forItem.isEmpty()) {
            return List.of();
        }
        List<Tier> forTrigger = getTiersForTrigger(trigger);
        if (forTrigger.isEmpty()) {
            return List.of();
        }
        // Keeps item-index order; e.g. item list [A, B, C] and trigger list [B, C, D], where C's
        // behavior does not support the trigger, yields [B].
        return forItem.stream()
                .filter(forTrigger::contains)
                .filter(tier -> tier.behavior().supportsTrigger(trigger))
                .toList();
    }

    public static final class Builder {
        private final Map<ResourceLocation, Tier> byId = new HashMap<>();
        private final Map<String, TierGroup> groups = new HashMap<>();
        private final Map<TriggerType, List<Tier>> byTrigger =
                new EnumMap<>(TriggerType.class);
        private final Map<Item, List<Tier>> byItem = new HashMap<>();

        /**
         * A later tier with the same id replaces the earlier one, but the indexes are left
         * unchanged.
         */
        public Builder putTier(Tier tier) {
            byId.put(tier.id(), tier);
            return this;
        }

        public Builder putGroup(TierGroup group) {
            groups.put(group.id(), group);
            return this;
        }

        /**
         * The list is copied on insert, so later edits to the caller's list do not leak in; a
         * second call for the same trigger replaces the entry rather than merging.
         */
        public Builder putTriggerIndex(TriggerType trigger, List<Tier> tiers) {
            byTrigger.put(trigger, List.copyOf(tiers));
            return this;
        }

        public Builder putItemIndex(Item item, List<Tier> tiers) {
            byItem.put(item, List.copyOf(tiers));
            return this;
        }

        /**
         * Copying here detaches each built registry from the builder, so reusing the builder
         * cannot change registries already built.
         */
        public TierRegistry build() {
            return new TierRegistry(
                    Map.copyOf(byId),
                    Map.copyOf(groups),
                    Map.copyOf(byTrigger),
                    Map.copyOf(byItem));
        }
    }
}
