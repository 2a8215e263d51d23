package com.rallarel.effect;

import com.rallarel.TierMod;
import com.rallarel.core.Tier;
import com.rallarel.core.effect.TierAttributeModifier;
import com.rallarel.core.effect.TierEffects;
import com.rallarel.core.effect.TierEnchantmentEffect;
import com.rallarel.nbt.TierNbt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Applies effects contributed by a tier to an {@link ItemStack} and reverses them when the tier
 * changes. Tracks applied attribute UUIDs and enchantment ids inside the tiermod NBT envelope so
 * the reverse path is deterministic.
 *
 * <p>Attribute modifiers are written directly into the stack's {@code AttributeModifiers} list
 * using a tier-scoped UUID. Enchantments are added to the stack and removed again through
 * {@link EnchantmentHelper}; an enchantment the stack already carried gets its old level back on
 * revert. The glint is produced by adding Unbreaking I with the enchantment tooltip hidden; it is
 * tracked like the other enchantments and removed on revert, and so is the hiding.
 */
public final class TierEffectApplier {

    private static final String EFFECTS_APPLIED_KEY = "effectsApplied";
    private static final String ATTRIBUTE_UUIDS_KEY = "attributeUuids";
    private static final String ENCHANTMENTS_KEY = "enchantments";
    private static final String GLINT_ENCHANT_KEY = "glintEnchant";
    private static final String PREVIOUS_LEVELS_KEY = "previousLevels";
    private static final String HID_ENCHANTMENTS_KEY = "hidEnchantments";
    private static final ResourceLocation GLINT_ENCHANTMENT = new ResourceLocation("minecraft", "unbreaking");

    private TierEffectApplier() {
    }

    /**
     * Applies the effects declared by {@code tier} to {@code stack}. Previously applied effects
     * are cleared first, so repeated calls replace rather than compound. Does nothing for a null
     * or empty stack or a null tier.
     */
    public static void apply(ItemStack stack, Tier tier) {
        if (stack == null || stack.m_41619_() || tier == null) {
            return;
        }
        // Runs before the empty check, so switching to a tier with no effects still removes the
        // previous tier's effects.
        clearAppliedEffects(stack);
        TierEffects effects = tier.effects();
        if (effects.isEmpty()) {
            return;
        }
        AppliedEffectsTracker tracker = new AppliedEffectsTracker();
        EnchantmentHelper.m_44831_(stack).forEach((enchantment, level) ->
                tracker.previousLevels.put(ForgeRegistries.ENCHANTMENTS.getKey(enchantment).toString(), level));
        // The order is enchantments, attributes, glint, then custom handlers, as
        // CustomEffectHandler documents. The tracker is written last so it records everything
        // added above.
        applyEnchantments(stack, tier, effects, tracker);
        applyAttributeModifiers(stack, tier, effects, tracker);
        applyVisual(stack, effects, tracker);
        CustomEffectHandlers.dispatch(stack, tier);
        writeTracker(stack, tracker);
    }

    /**
     * Reverses every effect written by a prior {@link #apply(ItemStack, Tier)} call. Safe to
     * call on stacks without tiermod data; it is a no-op in that case.
     */
    public static void clearAppliedEffects(ItemStack stack) {
        if (stack == null || stack.m_41619_() || !stack.m_41782_()) {
            return;
        }
        CompoundTag root = stack.m_41783_();
        if (root == null || !root.m_128425_(TierNbt.ROOT_KEY, 10)) {
            return;
        }
        CompoundTag tierTag = root.m_128469_(TierNbt.ROOT_KEY);
        // applyVisual writes the glint flag even when no enchantment was added. If the tracker was
        // empty, writeTracker skipped it, so only the flag remains to clear.
        if (!tierTag.m_128425_(EFFECTS_APPLIED_KEY, 10)) {
            // No effects were applied to this stack; still clear the glint flag if present.
            if (tierTag.m_128441_(GLINT_ENCHANT_KEY)) {
                tierTag.m_128473_(GLINT_ENCHANT_KEY);
                root.m_128365_(TierNbt.ROOT_KEY, tierTag);
            }
            return;
        }
        CompoundTag applied = tierTag.m_128469_(EFFECTS_APPLIED_KEY);
        // Both removals read the tracked ids from the tracker before the tracker is deleted below.
        removeAttributeModifiers(stack, applied);
        removeEnchantments(stack, applied);
        if (applied.m_128471_(HID_ENCHANTMENTS_KEY)) {
            int hideFlags = root.m_128451_("HideFlags") & ~1;
            if (hideFlags == 0) {
                root.m_128473_("HideFlags");
            } else {
                root.m_128405_("HideFlags", hideFlags);
            }
        }
        tierTag.m_128473_(EFFECTS_APPLIED_KEY);
        tierTag.m_128473_(GLINT_ENCHANT_KEY);
        root.m_128365_(TierNbt.ROOT_KEY, tierTag);
        if (root.m_128456_()) {
            stack.m_41751_(null);
        }
    }

    private static void applyEnchantments(ItemStack stack, Tier tier, TierEffects effects, AppliedEffectsTracker tracker) {
        for (TierEnchantmentEffect effect : effects.enchantments()) {
            Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(effect.enchantmentId());
            if (enchantment == null) {
                TierMod.logger().warn("Tier '{}' references unknown enchantment '{}'", tier.idPath(), effect.enchantmentId());
                continue;
            }
            // With allowUnsafe the compatibility check is skipped. Unknown or skipped enchantments
            // are not tracked, so a revert never removes them.
            if (!effect.allowUnsafe() && !enchantment.m_6081_(stack)) {
                TierMod.logger().debug("Skipping incompatible enchantment '{}' for tier '{}'", effect.enchantmentId(), tier.idPath());
                continue;
            }
            stack.m_41663_(enchantment, effect.level());
            // The registry id is stored as a string; removeEnchantments resolves it through the
            // registry again.
            tracker.enchantments.add(effect.enchantmentId().toString());
        }
    }

    private static void applyAttributeModifiers(ItemStack stack, Tier tier, TierEffects effects, AppliedEffectsTracker tracker) {
        if (effects.attributeModifiers().isEmpty()) {
            return;
        }
        CompoundTag root = stack.m_41784_();
        // An existing list is appended to, so modifiers from other sources stay. Entries are not
        // deduplicated by UUID here; apply relies on clearAppliedEffects having run first. A list
        // replaces the item's default modifiers, so a new one starts with them.
        ListTag modifiers = root.m_128425_("AttributeModifiers", 9)
                ? root.m_128437_("AttributeModifiers", 10)
                : defaultModifiers(stack, tracker);
        for (TierAttributeModifier mod : effects.attributeModifiers()) {
            Attribute attribute = resolveAttribute(mod.attributeId());
            if (attribute == null) {
                TierMod.logger().warn("Tier '{}' references unknown attribute '{}'", tier.idPath(), mod.attributeId());
                continue;
            }
            // The UUID depends only on tier id, attribute and slot, so the revert can match it by
            // value. Two tiers adding the same attribute get different UUIDs.
            UUID uuid = mod.stableUuid(tier.id());
            AttributeModifier modifier = new AttributeModifier(
                    uuid,
                    "tiermod.tier." + tier.idPath(),
                    mod.amount(),
                    mod.operation()
            );
            // AttributeName and Slot are added to the serialized modifier; the slot string is
            // written as given and not checked here.
            CompoundTag tag = modifier.m_22219_();
            tag.m_128359_("AttributeName", ForgeRegistries.ATTRIBUTES.getKey(attribute).toString());
            mod.slot().ifPresent(slot -> tag.m_128359_("Slot", slot));
            modifiers.add(tag);
            tracker.attributeUuids.add(uuid.toString());
        }
        // Written back because the list may have been created fresh above.
        root.m_128365_("AttributeModifiers", modifiers);
    }

    /** The item's default modifiers, tracked so that a revert drops the list again. */
    private static ListTag defaultModifiers(ItemStack stack, AppliedEffectsTracker tracker) {
        ListTag modifiers = new ListTag();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            stack.m_41720_().m_7167_(slot).forEach((attribute, modifier) -> {
                CompoundTag tag = modifier.m_22219_();
                tag.m_128359_("AttributeName", ForgeRegistries.ATTRIBUTES.getKey(attribute).toString());
                tag.m_128359_("Slot", slot.m_20751_());
                modifiers.add(tag);
                tracker.attributeUuids.add(tag.m_128342_("UUID").toString());
            });
        }
        return modifiers;
    }

    private static void applyVisual(ItemStack stack, TierEffects effects, AppliedEffectsTracker tracker) {
        if (!effects.visual().glint()) {
            return;
        }
        Enchantment glintEnchant = ForgeRegistries.ENCHANTMENTS.getValue(GLINT_ENCHANTMENT);
        // The enchantment is added only if it is registered and the stack passes the check;
        // otherwise no enchantment is added.
        if (glintEnchant != null && glintEnchant.m_6081_(stack)) {
            stack.m_41663_(glintEnchant, 1);
            tracker.enchantments.add(GLINT_ENCHANTMENT.toString());
            tracker.glintEnchant = true;
            // Hide the enchantment tooltip so the glint stays cosmetic; tracked only when this set it.
            int hideFlags = stack.m_41784_().m_128451_("HideFlags");
            stack.m_41784_().m_128405_("HideFlags", hideFlags | 1);
            tracker.hidEnchantments = (hideFlags & 1) == 0;
        }
        CompoundTag root = stack.m_41784_();
        CompoundTag tierTag = root.m_128425_(TierNbt.ROOT_KEY, 10)
                ? root.m_128469_(TierNbt.ROOT_KEY)
                : new CompoundTag();
        // Set whenever the tier asks for glint, even if no enchantment was added above; hasGlint
        // reads this flag.
        tierTag.m_128379_(GLINT_ENCHANT_KEY, true);
        root.m_128365_(TierNbt.ROOT_KEY, tierTag);
    }

    private static void writeTracker(ItemStack stack, AppliedEffectsTracker tracker) {
        // When nothing was recorded, no effectsApplied tag is written, so the next clear takes the
        // early branch.
        if (tracker.isEmpty()) {
            return;
        }
        CompoundTag root = stack.m_41784_();
        CompoundTag tierTag = root.m_128425_(TierNbt.ROOT_KEY, 10)
                ? root.m_128469_(TierNbt.ROOT_KEY)
                : new CompoundTag();
        CompoundTag applied = new CompoundTag();
        if (!tracker.attributeUuids.isEmpty()) {
            ListTag uuids = new ListTag();
            tracker.attributeUuids.forEach(uuid -> uuids.add(StringTag.m_129297_(uuid)));
            applied.m_128365_(ATTRIBUTE_UUIDS_KEY, uuids);
        }
        if (!tracker.enchantments.isEmpty()) {
            ListTag enchants = new ListTag();
            tracker.enchantments.forEach(id -> enchants.add(StringTag.m_129297_(id)));
            applied.m_128365_(ENCHANTMENTS_KEY, enchants);
            CompoundTag previous = new CompoundTag();
            tracker.previousLevels.forEach((id, level) -> {
                if (tracker.enchantments.contains(id)) {
                    previous.m_128405_(id, level);
                }
            });
            if (!previous.m_128456_()) {
                applied.m_128365_(PREVIOUS_LEVELS_KEY, previous);
            }
        }
        if (tracker.hidEnchantments) {
            applied.m_128379_(HID_ENCHANTMENTS_KEY, true);
        }
        // This replaces any earlier tracker, which apply has already cleared.
        tierTag.m_128365_(EFFECTS_APPLIED_KEY, applied);
        if (tracker.glintEnchant) {
            tierTag.m_128379_(GLINT_ENCHANT_KEY, true);
        }
        root.m_128365_(TierNbt.ROOT_KEY, tierTag);
    }

    private static void removeAttributeModifiers(ItemStack stack, CompoundTag applied) {
        if (!applied.m_128425_(ATTRIBUTE_UUIDS_KEY, 9) || !stack.m_41782_()) {
            return;
        }
        Set<UUID> toRemove = new HashSet<>();
        for (Tag tag : applied.m_128437_(ATTRIBUTE_UUIDS_KEY, 8)) {
            try {
                // A malformed entry is skipped so one bad id does not stop the rest of the revert.
                toRemove.add(UUID.fromString(tag.m_7916_()));
            } catch (IllegalArgumentException ignored) {
                // skip malformed ids
            }
        }
        if (toRemove.isEmpty()) {
            return;
        }
        CompoundTag root = stack.m_41783_();
        if (root == null || !root.m_128425_("AttributeModifiers", 9)) {
            return;
        }
        ListTag modifiers = root.m_128437_("AttributeModifiers", 10);
        ListTag kept = new ListTag();
        for (Tag tag : modifiers) {
            CompoundTag modTag = (CompoundTag) tag;
            // Only entries whose UUID is in the tracked set are dropped; all others are kept in
            // their original order.
            if (modTag.m_128403_("UUID") && toRemove.contains(modTag.m_128342_("UUID"))) {
                continue;
            }
            kept.add(modTag);
        }
        // The key is removed rather than left holding an empty list.
        if (kept.isEmpty()) {
            root.m_128473_("AttributeModifiers");
        } else {
            root.m_128365_("AttributeModifiers", kept);
        }
    }

    private static void removeEnchantments(ItemStack stack, CompoundTag applied) {
        if (!applied.m_128425_(ENCHANTMENTS_KEY, 9)) {
            return;
        }
        // A copy is edited and then written back in a single call at the end.
        Map<Enchantment, Integer> enchantments = new HashMap<>(EnchantmentHelper.m_44831_(stack));
        CompoundTag previous = applied.m_128469_(PREVIOUS_LEVELS_KEY);
        for (Tag tag : applied.m_128437_(ENCHANTMENTS_KEY, 8)) {
            // Ids that cannot be parsed are skipped.
            ResourceLocation id = ResourceLocation.m_135820_(tag.m_7916_());
            if (id == null) {
                continue;
            }
            Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(id);
            if (enchantment != null) {
                // Removal is by enchantment, whatever its level on the stack, unless the stack
                // carried it before; then its old level comes back. An id listed twice is simply
                // handled again.
                if (previous.m_128441_(id.toString())) {
                    enchantments.put(enchantment, previous.m_128451_(id.toString()));
                } else {
                    enchantments.remove(enchantment);
                }
            }
        }
        EnchantmentHelper.m_44865_(enchantments, stack);
    }

    /**
     * If the id is not found, the "generic." prefix is tried the other way round.
     * "minecraft:armor" also tries "minecraft:generic.armor", and "minecraft:generic.armor" also
     * tries "minecraft:armor". Returns null if neither is found.
     */
    private static Attribute resolveAttribute(ResourceLocation id) {
        Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(id);
        if (attribute != null) {
            return attribute;
        }
        // Fall back to the same id with the "generic." prefix removed or added.
        String path = id.m_135815_();
        if (path.startsWith("generic.")) {
            return ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation(id.m_135827_(), path.substring("generic.".length())));
        }
        return ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation(id.m_135827_(), "generic." + path));
    }

    /** @return true when the stack carries the tiermod glint flag. */
    public static boolean hasGlint(ItemStack stack) {
        if (stack == null || !stack.m_41782_()) {
            return false;
        }
        CompoundTag root = stack.m_41783_();
        if (root == null || !root.m_128425_(TierNbt.ROOT_KEY, 10)) {
            return false;
        }
        // Reads the tiermod flag, not the stack's enchantment list.
        return root.m_128469_(TierNbt.ROOT_KEY).m_128471_(GLINT_ENCHANT_KEY);
    }

    /** Tracker of what was applied to the stack, used to revert later. */
    private static final class AppliedEffectsTracker {

        /**
         * Plain lists in insertion order. The same id can appear twice, for example an enchantment
         * the tier lists and the glint enchantment.
         */
        private final List<String> attributeUuids = new ArrayList<>();
        private final List<String> enchantments = new ArrayList<>();
        /** Levels of the enchantments the stack carried before apply, by id. */
        private final Map<String, Integer> previousLevels = new HashMap<>();
        private boolean glintEnchant;
        private boolean hidEnchantments;

        private boolean isEmpty() {
            return attributeUuids.isEmpty() && enchantments.isEmpty() && !glintEnchant;
        }
    }
}
