package com.rallarel.effect;

/**
 * A handler attached to a custom effect id. Invoked during {@link TierEffectApplier#apply}
 * after enchantments, attributes and visual effects have been applied.
 */
@FunctionalInterface
public interface CustomEffectHandler {

    /**
     * Called once for each custom entry in the tier's effects whose id this handler is registered
     * under.
     */
    void apply(CustomEffectContext context);
}
