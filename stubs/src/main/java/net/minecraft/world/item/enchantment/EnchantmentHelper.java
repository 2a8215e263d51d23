// Part of the stand-in for Minecraft and Forge (stubs/): written from the mod's calls, not the game.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    /** getEnchantments: the stack's Enchantments list, unknown ids left out */
    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        Map<Enchantment, Integer> result = new LinkedHashMap<>();
        if (stack.m_41783_() == null) {
            return result;
        }
        // Only the Enchantments list is read, so an enchanted book's StoredEnchantments come back
        // as an empty map, unlike the game, which reads that list for enchanted books.
        for (Tag tag : stack.m_41783_().m_128437_("Enchantments", 10)) {
            CompoundTag entry = (CompoundTag) tag;
            ResourceLocation id = ResourceLocation.m_135820_(entry.m_128461_("id"));
            Enchantment enchantment = id == null ? null : ForgeRegistries.ENCHANTMENTS.getValue(id);
            if (enchantment != null) {
                result.put(enchantment, entry.m_128451_("lvl"));
            }
        }
        return result;
    }

    /** setEnchantments: rewrites the list, dropping it when empty */
    public static void m_44865_(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        ListTag list = new ListTag();
        enchantments.forEach((enchantment, level) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("id", ForgeRegistries.ENCHANTMENTS.getKey(enchantment).toString());
            entry.m_128405_("lvl", level);
            list.add(entry);
        });
        // Every item gets the Enchantments list here, where the game writes an enchanted book's
        // enchantments to StoredEnchantments instead.
        if (!list.isEmpty()) {
            stack.m_41784_().m_128365_("Enchantments", list);
        } else if (stack.m_41783_() != null) {
            stack.m_41783_().m_128473_("Enchantments");
        }
    }
}
