/*
 * Passes when the context's dimension equals one of the listed ids. An empty list fails without
 * logging. A context with no dimension fails and logs a missing-context message.
 */
package com.rallarel.core.condition;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public final class DimensionCondition implements Condition {

    private final List<ResourceLocation> dimensionIds;

    /**
     * List.copyOf throws NullPointerException on a null list or a null entry.
     */
    public DimensionCondition(List<ResourceLocation> dimensionIds) {
        this.dimensionIds = List.copyOf(dimensionIds);
    }

    @Override
    public boolean test(ConditionContext ctx) {
        if (dimensionIds.isEmpty()) {
            return false;
        }
        return ctx.dimension().map(dim -> dimensionIds.stream().anyMatch(id -> id.equals(dim))).orElseGet(() -> {
            ConditionFailures.missingContext("dimension");
            return false;
        });
    }
}
