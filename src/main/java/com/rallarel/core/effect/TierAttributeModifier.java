package com.rallarel.core.effect;

import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * One attribute modifier contributed by a tier.
 *
 * <p>The {@link #stableUuid(ResourceLocation)} method produces a deterministic UUID derived
 * from the tier id, this modifier's {@link #attributeId()} and its slot. The same tier always
 * yields the same UUIDs.
 */
public final class TierAttributeModifier {

    private final ResourceLocation attributeId;
    private final AttributeModifier.Operation operation;
    private final double amount;
    private final Optional<String> slot;

    public TierAttributeModifier(ResourceLocation attributeId,
                                 AttributeModifier.Operation operation,
                                 double amount,
                                 Optional<String> slot) {
        this.attributeId = Objects.requireNonNull(attributeId, "attributeId");
        this.operation = Objects.requireNonNull(operation, "operation");
        this.amount = amount;
        // A null slot becomes empty, so slot() and the UUID and merge keys built from it never see
        // null.
        this.slot = slot == null ? Optional.empty() : slot;
    }

    public ResourceLocation attributeId() {
        return attributeId;
    }

    public AttributeModifier.Operation operation() {
        return operation;
    }

    public double amount() {
        return amount;
    }

    /** Optional equipment slot name; empty when no slot is set. */
    public Optional<String> slot() {
        return slot;
    }

    /**
     * Deterministic UUID for this modifier, derived from the tier id, attribute id and slot
     * ({@code "any"} when no slot is set).
     */
    public UUID stableUuid(ResourceLocation tierId) {
        // For example, tier "example:gold", attribute "minecraft:generic.armor" and no slot give
        // the key "example:gold|minecraft:generic.armor|any".
        String key = tierId + "|" + attributeId + "|" + slot.orElse("any");
        // A name-based (MD5, version 3) UUID depends only on the key bytes, so the same key gives
        // the same UUID on every run, letting a later revert find the modifier.
        return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8));
    }
}
