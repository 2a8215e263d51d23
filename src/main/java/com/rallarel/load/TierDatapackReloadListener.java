/*
 * Supplies two datapack reload listeners, one reading tier JSON from tiermod/tiers and one reading
 * group JSON from tiermod/groups, both with a shared Gson. On each reload, apply empties the
 * listener's own collections and parses every file through TierJson, with one id set shared across
 * the files of that pass. It then publishes an unmodifiable copy of the results to TierLoader.
 * Each listener keeps its collections between reloads, and each factory call creates a new
 * instance with separate state.
 */
package com.rallarel.load;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.rallarel.TierMod;
import com.rallarel.core.TierGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

public final class TierDatapackReloadListener {
    public static final String TIERS_DIRECTORY = "tiermod/tiers";
    public static final String GROUPS_DIRECTORY = "tiermod/groups";
    private static final Gson GSON = new Gson();

    private TierDatapackReloadListener() {}

    public static TierTiersListener tiers() {
        return new TierTiersListener();
    }

    public static TierGroupsListener groups() {
        return new TierGroupsListener();
    }

    public static final class TierTiersListener extends SimpleJsonResourceReloadListener {
        private final List<TierDefinition> definitions = new ArrayList<>();
        private final Set<ResourceLocation> seenIds = new HashSet<>();

        public TierTiersListener() {
            super(GSON, TIERS_DIRECTORY);
        }

        @Override
        protected void apply(Map<ResourceLocation, JsonElement> object, ResourceManager resourceManager, ProfilerFiller profiler) {
            // Clearing first keeps entries from the previous reload out of this one, so a file
            // removed from the datapack no longer contributes.
            definitions.clear();
            seenIds.clear();
            for (Map.Entry<ResourceLocation, JsonElement> entry : object.entrySet()) {
                // The file's resource location text is the source label the parser receives for
                // its messages.
                String fileName = entry.getKey().toString();
                // The same seenIds set is passed for every file, so the parser can see ids from
                // earlier files in this pass.
                definitions.addAll(TierJson.parseTierDefinitionsFromElement(entry.getValue(), fileName, seenIds));
            }
            // List.copyOf hands TierLoader a separate unmodifiable list, so the next reload's
            // clear() leaves the published list unchanged.
            TierLoader.updateDatapackTiers(List.copyOf(definitions));
            TierMod.logger().debug("Datapack tier JSON: {} file(s), {} definition(s)",
                    object.size(), definitions.size());
        }
    }

    public static final class TierGroupsListener extends SimpleJsonResourceReloadListener {
        private final List<TierGroup> groups = new ArrayList<>();
        /**
         * Group ids are tracked as plain strings, whereas tier ids above are ResourceLocations.
         */
        private final Set<String> seenIds = new HashSet<>();

        public TierGroupsListener() {
            super(GSON, GROUPS_DIRECTORY);
        }

        @Override
        protected void apply(Map<ResourceLocation, JsonElement> object, ResourceManager resourceManager, ProfilerFiller profiler) {
            groups.clear();
            seenIds.clear();
            for (Map.Entry<ResourceLocation, JsonElement> entry : object.entrySet()) {
                String fileName = entry.getKey().toString();
                groups.addAll(TierJson.parseGroupsFromElement(entry.getValue(), fileName, seenIds));
            }
            TierLoader.updateDatapackGroups(List.copyOf(groups));
            TierMod.logger().debug("Datapack group JSON: {} file(s), {} group(s)",
                    object.size(), groups.size());
        }
    }
}
