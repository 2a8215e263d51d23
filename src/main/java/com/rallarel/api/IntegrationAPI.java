/*
 * Static facade with no state of its own. It forwards condition-type factories to
 * ConditionRegistry and custom effect handlers to CustomEffectHandlers, so those registries decide
 * what happens with duplicate or null arguments.
 */
package com.rallarel.api;

import com.rallarel.core.condition.ConditionFactory;
import com.rallarel.core.condition.ConditionRegistry;
import com.rallarel.effect.CustomEffectHandler;
import com.rallarel.effect.CustomEffectHandlers;

import net.minecraft.resources.ResourceLocation;

/**
 * Optional extension points for custom condition types and custom effect handlers.
 */
public final class IntegrationAPI {
    private IntegrationAPI() {
    }

    public static void registerConditionType(String type, ConditionFactory factory) {
        ConditionRegistry.register(type, factory);
    }

    public static void registerCustomEffectHandler(ResourceLocation id, CustomEffectHandler handler) {
        CustomEffectHandlers.register(id, handler);
    }
}
