/*
 * Turns parsed tier definitions into resolved Tier objects by following each inherit link to its
 * parent, depth-first. resolveOne resolves a parent before its child and caches every success, and
 * merge reads parent values back out of that cache. As a result, a successfully resolved parent is
 * built only once, however many children it has. A tier whose parent is unknown, part of a cycle
 * or itself unresolved is left out with an error logged, and the output follows the order in which
 * ids first appear.
 */
package com.rallarel.load;

import com.rallarel.TierMod;
import com.rallarel.api.TriggerType;
import com.rallarel.core.Tier;
import com.rallarel.core.TierAssignment;
import com.rallarel.core.TierBehavior;
import com.rallarel.core.TierDisplay;
import com.rallarel.core.condition.Condition;
import com.rallarel.core.condition.SpecialCondition;
import com.rallarel.core.effect.TierEffects;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public final class TierInheritanceResolver {
    private TierInheritanceResolver() {}

    public static List<Tier> resolve(List<TierDefinition> definitions) {
        // If two definitions share an id, the later one is resolved, at the earlier one's place.
        Map<ResourceLocation, TierDefinition> byId = new LinkedHashMap<>();
        for (TierDefinition def : definitions) {
            byId.put(def.id(), def);
        }

        List<Tier> resolved = new ArrayList<>();
        Map<ResourceLocation, Tier> cache = new HashMap<>();

        for (TierDefinition def : byId.values()) {
            // Each top-level call starts with an empty chain, while the cache lasts for the whole
            // resolve call, so tiers already built as parents return at once.
            Optional<Tier> tier = resolveOne(def, byId, cache, new LinkedHashSet<>());
            tier.ifPresent(resolved::add);
        }
        return resolved;
    }

    /**
     * chain holds the ids on the current inheritance path, and meeting one again means a cycle.
     * For a inheriting b and b inheriting a, resolving a adds a, then b, then finds a in the
     * chain, so both come back empty.
     */
    private static Optional<Tier> resolveOne(TierDefinition def, Map<ResourceLocation, TierDefinition> byId,
                                             Map<ResourceLocation, Tier> cache, Set<ResourceLocation> chain) {
        if (cache.containsKey(def.id())) {
            return Optional.of(cache.get(def.id()));
        }
        if (chain.contains(def.id())) {
            TierMod.logger().error("Tier inheritance cycle detected for '{}': {}", def.id(), chain);
            return Optional.empty();
        }
        chain.add(def.id());

        TierDefinition base = null;
        if (def.inherit().isPresent()) {
            ResourceLocation parentId = def.inherit().get();
            TierDefinition parentDef = byId.get(parentId);
            if (parentDef == null) {
                TierMod.logger().error("Tier '{}' inherits unknown parent '{}'", def.id(), parentId);
                // Every early return removes this id, keeping chain equal to the path above the
                // caller.
                chain.remove(def.id());
                return Optional.empty();
            }
            // Failures are not cached, so a failed tier is tried again, and logs again, each time
            // it is reached.
            Optional<Tier> parentTier = resolveOne(parentDef, byId, cache, chain);
            if (parentTier.isEmpty()) {
                chain.remove(def.id());
                return Optional.empty();
            }
            base = parentDef;
        }

        Tier tier = merge(def, base, cache);
        cache.put(def.id(), tier);
        chain.remove(def.id());
        return Optional.of(tier);
    }

    /**
     * Precondition: when parentDef is not null, its Tier must already be in cache, because every
     * merge step reads the parent through resolveParentTier and cache.get returns null for a
     * missing id.
     */
    static Tier merge(TierDefinition child, TierDefinition parentDef, Map<ResourceLocation, Tier> cache) {
        TierDisplay display = mergeDisplay(child, parentDef, cache);
        TierAssignment assignment = mergeAssignment(child, parentDef, cache);
        TierBehavior behavior = mergeBehavior(child, parentDef, cache);
        TierEffects effects = mergeEffects(child, parentDef, cache);
        return new Tier(child.id(), child.inherit(), display, assignment, behavior, effects);
    }

    private static TierDisplay mergeDisplay(TierDefinition child, TierDefinition parentDef, Map<ResourceLocation, Tier> cache) {
        // A child's display replaces the parent's entirely; only a tier with neither a parent nor
        // a display gets the fallback built from its id.
        if (child.display().isPresent()) {
            return child.display().get();
        }
        if (parentDef != null) {
            return resolveParentTier(parentDef, cache).display();
        }
        return new TierDisplay(child.id().m_135815_(), "", 0xFFFFFF, 0x555555);
    }

    private static TierAssignment mergeAssignment(TierDefinition child, TierDefinition parentDef, Map<ResourceLocation, Tier> cache) {
        // Linked sets give a union with parent entries first and duplicates dropped, so parent
        // items {a, b} and child items {b, c} give {a, b, c}. A child can add entries but cannot
        // remove the parent's.
        Set<ResourceLocation> items = new LinkedHashSet<>();
        Set<String> mods = new LinkedHashSet<>();
        Set<TagKey<Item>> tags = new LinkedHashSet<>();

        if (parentDef != null) {
            TierAssignment parent = resolveParentTier(parentDef, cache).assignment();
            items.addAll(parent.allowItems());
            mods.addAll(parent.allowMods());
            tags.addAll(parent.allowTags());
        }

        child.assignment().ifPresent(assignment -> {
            items.addAll(assignment.allowItems());
            mods.addAll(assignment.allowMods());
            tags.addAll(assignment.allowTags());
        });

        return new TierAssignment(items, mods, tags);
    }

    private static TierBehavior mergeBehavior(TierDefinition child, TierDefinition parentDef, Map<ResourceLocation, Tier> cache) {
        TierBehavior parentBehavior = parentDef == null
                ? TierBehavior.defaults()
                : resolveParentTier(parentDef, cache).behavior();

        // Scalar values take the child's value if set and otherwise the parent's, so a parent
        // weight of 5 with an unset child weight gives 5; a root tier starts from
        // TierBehavior.defaults().
        boolean always = child.always().orElse(parentBehavior.always());
        int weight = child.weight().orElse(parentBehavior.weight());
        String exclusiveGroup = child.exclusiveGroup().orElse(parentBehavior.exclusiveGroup());

        // Triggers form a union in an EnumSet, so they iterate in enum order rather than JSON
        // order.
        Set<TriggerType> triggers = EnumSet.noneOf(TriggerType.class);
        triggers.addAll(parentBehavior.triggers());
        child.triggers().ifPresent(triggers::addAll);

        Condition conditions = child.conditions().orElse(parentBehavior.conditions());
        // Special conditions are the parent's list followed by the child's, with duplicates kept,
        // whereas conditions above is replaced whole.
        List<SpecialCondition> specials = new ArrayList<>(parentBehavior.specialConditions());
        child.specialConditions().ifPresent(specials::addAll);

        return new TierBehavior(always, weight, exclusiveGroup, triggers, conditions, specials);
    }

    private static TierEffects mergeEffects(TierDefinition child, TierDefinition parentDef, Map<ResourceLocation, Tier> cache) {
        TierEffects base = parentDef == null
                ? TierEffects.empty()
                : resolveParentTier(parentDef, cache).effects();
        // The parent's resolved effects are the base, and TierEffects.merge combines the child's
        // effects, or an empty set, onto them.
        return base.merge(child.effects().orElse(TierEffects.empty()));
    }

    private static Tier resolveParentTier(TierDefinition parentDef, Map<ResourceLocation, Tier> cache) {
        // Only reads the cache and never resolves, so it relies on resolveOne having stored the
        // parent first.
        return cache.get(parentDef.id());
    }
}
