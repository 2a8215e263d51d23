package com.rallarel.effect;

import com.rallarel.TierMod;
import com.rallarel.core.Tier;
import com.rallarel.core.effect.TierCustomEffect;
import com.rallarel.core.effect.TierEffects;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Registry of {@link CustomEffectHandler}s keyed by custom effect id.
 */
public final class CustomEffectHandlers {

    private static final Map<ResourceLocation, CustomEffectHandler> HANDLERS = new ConcurrentHashMap<>();

    private CustomEffectHandlers() {
    }

    /** Registers {@code handler} for {@code id}. Re-registration logs a warning and keeps the first handler. */
    public static void register(ResourceLocation id, CustomEffectHandler handler) {
        // ConcurrentHashMap rejects null keys and values anyway; this check gives a clearer
        // exception.
        if (id == null || handler == null) {
            throw new IllegalArgumentException("id and handler are required");
        }
        // putIfAbsent is atomic, so under concurrent registration exactly one handler wins and
        // later ones only log.
        CustomEffectHandler previous = HANDLERS.putIfAbsent(id, handler);
        if (previous != null) {
            TierMod.logger().warn("Custom effect handler for '{}' already registered; keeping first", id);
        }
    }

    /** Dispatches every custom effect attached to {@code tier} on {@code stack}. */
    public static void dispatch(ItemStack stack, Tier tier) {
        TierEffects effects = tier.effects();
        if (effects.custom().isEmpty()) {
            return;
        }
        for (TierCustomEffect effect : effects.custom()) {
            CustomEffectHandler handler = HANDLERS.get(effect.id());
            // An id with no handler is not an error. The entry is skipped, and the guard avoids
            // building the debug message when debug is off.
            if (handler != null) {
                handler.apply(new CustomEffectContext(stack, tier, effect));
            } else if (TierMod.logger().isDebugEnabled()) {
                TierMod.logger().debug("No handler registered for custom effect '{}'", effect.id());
            }
        }
    }

    /** @return immutable snapshot of registered handlers for diagnostics. */
    public static Map<ResourceLocation, CustomEffectHandler> snapshot() {
        // Map.copyOf takes a point-in-time copy, so later registrations do not show up in a
        // returned snapshot.
        return Collections.unmodifiableMap(Map.copyOf(HANDLERS));
    }
}
