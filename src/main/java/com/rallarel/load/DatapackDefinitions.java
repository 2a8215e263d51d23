/*
 * Immutable holder for the tier definitions and tier groups read from datapacks.
 */
package com.rallarel.load;

import com.rallarel.core.TierGroup;

import java.util.List;

public record DatapackDefinitions(
    List<TierDefinition> tierDefinitions,
    List<TierGroup> groups
) {
    public static final DatapackDefinitions EMPTY = new DatapackDefinitions(List.of(), List.of());

    /**
     * Null lists become empty and others are copied, so later changes to the caller's lists do not
     * show through.
     */
    public DatapackDefinitions {
        tierDefinitions = tierDefinitions == null ? List.of() : List.copyOf(tierDefinitions);
        groups = groups == null ? List.of() : List.copyOf(groups);
    }
}
