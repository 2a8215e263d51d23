// Part of the stand-in for Minecraft and Forge (stubs/): written from the mod's calls, not the game.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.registries.ForgeRegistries;

public class Item {
    private static final UUID ATTACK_DAMAGE_UUID = UUID.nameUUIDFromBytes("attack_damage".getBytes(StandardCharsets.UTF_8));
    private final boolean damageable;
    private final double attackDamage;
    private Holder<Item> holder;

    public Item(boolean damageable) {
        this(damageable, 0);
    }

    public Item(boolean damageable, double attackDamage) {
        this.damageable = damageable;
        this.attackDamage = attackDamage;
    }

    /** getDefaultAttributeModifiers: the attack damage in the main hand, if the item has one */
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        if (slot != EquipmentSlot.MAINHAND || attackDamage == 0) {
            return ImmutableMultimap.of();
        }
        return ImmutableMultimap.of(ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation("generic.attack_damage")),
                new AttributeModifier(ATTACK_DAMAGE_UUID, "Weapon modifier", attackDamage, AttributeModifier.Operation.ADDITION));
    }

    public boolean isDamageable() {
        return damageable;
    }

    /** Set once, when the item is registered with its id and tags. */
    public void bindHolder(Holder<Item> holder) {
        this.holder = holder;
    }

    public Holder<Item> m_204114_() {
        return holder;
    }
}
