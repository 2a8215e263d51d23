// Part of the stand-in for Minecraft and Forge (stubs/): written from the mod's calls, not the game.
package net.minecraftforge.registries;

import com.mojang.serialization.Codec;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.common.loot.IGlobalLootModifier;

/** The registries the mod reads, holding a small fixed vanilla set. */
public final class ForgeRegistries {
    public static final ForgeRegistry<Item> ITEMS = new ForgeRegistry<>(Registries.f_256913_);
    public static final ForgeRegistry<Enchantment> ENCHANTMENTS = new ForgeRegistry<>(Keys.ENCHANTMENTS);
    public static final ForgeRegistry<Attribute> ATTRIBUTES = new ForgeRegistry<>(Keys.ATTRIBUTES);
    public static final ForgeRegistry<Codec<? extends IGlobalLootModifier>> GLOBAL_LOOT_MODIFIER_SERIALIZERS =
            new ForgeRegistry<>(Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS);
    /** Every registry, in the order RegisterEvent is posted for them. */
    public static final List<ForgeRegistry<?>> ALL = List.of(ITEMS, ENCHANTMENTS, ATTRIBUTES, GLOBAL_LOOT_MODIFIER_SERIALIZERS);

    static {
        item("wooden_sword", new Item(true, 3), "minecraft:swords", "minecraft:tools");
        item("iron_sword", new Item(true, 5), "minecraft:swords", "minecraft:tools");
        item("diamond_sword", new Item(true, 6), "minecraft:swords", "minecraft:tools");
        item("iron_pickaxe", new Item(true, 3), "minecraft:pickaxes", "minecraft:tools");
        item("bow", new Item(true), "forge:tools/bows");
        item("fishing_rod", new FishingRodItem(), "forge:tools/fishing_rods");
        item("iron_ingot", new Item(false), "forge:ingots");
        item("gold_ingot", new Item(false), "forge:ingots");
        item("raw_iron", new Item(false), "forge:raw_materials");
        item("cod", new Item(false), "minecraft:fishes");
        item("salmon", new Item(false), "minecraft:fishes");
        item("rotten_flesh", new Item(false));
        item("bone", new Item(false));
        item("string", new Item(false));
        item("stick", new Item(false));
        item("stone", new Item(false));

        ENCHANTMENTS.register(new ResourceLocation("unbreaking"), new Enchantment(Item::isDamageable));
        ENCHANTMENTS.register(new ResourceLocation("sharpness"), new Enchantment(inTag("minecraft:swords")));
        ENCHANTMENTS.register(new ResourceLocation("efficiency"), new Enchantment(inTag("minecraft:pickaxes")));

        for (String name : List.of("attack_damage", "armor", "max_health", "movement_speed", "luck")) {
            ATTRIBUTES.register(new ResourceLocation("generic." + name), new Attribute());
        }
    }

    private ForgeRegistries() {
    }

    private static void item(String name, Item item, String... tags) {
        ResourceLocation id = new ResourceLocation(name);
        // Tags are bound once, when this class loads, and no reload changes them; in the game an
        // item's tags come from data packs and are bound again on each reload.
        item.bindHolder(new Holder<>(ResourceKey.create(Registries.f_256913_.location(), id), Arrays.stream(tags)
                .map(tag -> TagKey.m_203882_(Registries.f_256913_, new ResourceLocation(tag)))
                .collect(Collectors.toSet())));
        ITEMS.register(id, item);
    }

    private static Predicate<Item> inTag(String tag) {
        return item -> item.m_204114_().m_203656_(TagKey.m_203882_(Registries.f_256913_, new ResourceLocation(tag)));
    }

    public static final class Keys {
        private static final ResourceLocation ROOT = new ResourceLocation("root");
        public static final ResourceKey<Registry<Enchantment>> ENCHANTMENTS = ResourceKey.create(ROOT, new ResourceLocation("enchantment"));
        public static final ResourceKey<Registry<Attribute>> ATTRIBUTES = ResourceKey.create(ROOT, new ResourceLocation("attribute"));
        public static final ResourceKey<Registry<Codec<? extends IGlobalLootModifier>>> GLOBAL_LOOT_MODIFIER_SERIALIZERS =
                ResourceKey.create(ROOT, new ResourceLocation("forge", "global_loot_modifier_serializers"));

        private Keys() {
        }
    }
}
