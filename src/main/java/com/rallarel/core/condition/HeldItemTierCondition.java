/*
 * Passes when the context's held-item tier string matches an accepted path, ignoring case on both
 * sides. For example, "Rare" matches an accepted "rare". A missing held tier fails with a debug
 * log. An empty or null accepted set never matches.
 */
package com.rallarel.core.condition;

import java.util.Locale;
import java.util.Set;

public final class HeldItemTierCondition implements Condition {

    private final Set<String> acceptedTierPaths;

    public HeldItemTierCondition(Set<String> acceptedTierPaths) {
        this.acceptedTierPaths = acceptedTierPaths == null || acceptedTierPaths.isEmpty()
                ? Set.of()
                : Set.copyOf(acceptedTierPaths);
    }

    @Override
    public boolean test(ConditionContext ctx) {
        if (ctx.heldItemTier().isEmpty()) {
            ConditionFailures.missingContext("heldItemTier");
            return false;
        }
        String held = ctx.heldItemTier().get().toLowerCase(Locale.ROOT);
        return acceptedTierPaths.stream()
                .anyMatch(path -> path.toLowerCase(Locale.ROOT).equals(held));
    }
}
