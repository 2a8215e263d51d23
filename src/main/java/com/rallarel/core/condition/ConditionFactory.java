/*
 * Builds a Condition from a JSON element; source is the label ConditionRegistry.parse receives.
 */
package com.rallarel.core.condition;

import com.google.gson.JsonElement;

@FunctionalInterface
public interface ConditionFactory {

    Condition create(JsonElement element, String source);
}
