/*
 * Logs a debug line naming a missing context field, only when TierConfig.debugLogging is set.
 * Callers still return their own result.
 */
package com.rallarel.core.condition;

import com.rallarel.TierMod;
import com.rallarel.config.TierConfig;

public final class ConditionFailures {

    private ConditionFailures() {
    }

    public static void missingContext(String field) {
        if (TierConfig.debugLogging) {
            TierMod.logger().debug("Condition failed (missing context): {}", field);
        }
    }
}
