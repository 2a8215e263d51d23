// Part of the stand-in for Minecraft and Forge (stubs/): written from the mod's calls, not the game.
package net.minecraft.world.item.enchantment;

import java.util.function.Predicate;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Enchantment {
    private final Predicate<Item> category;

    public Enchantment(Predicate<Item> category) {
        this.category = category;
    }

    /** canEnchant */
    public boolean m_6081_(ItemStack stack) {
        return !stack.m_41619_() && category.test(stack.m_41720_());
    }
}
