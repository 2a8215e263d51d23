// Part of the stand-in for Minecraft and Forge (stubs/): written from the mod's calls, not the game.
package net.minecraftforge.common.loot;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/** A loot modifier that runs only when all its conditions pass. */
public abstract class LootModifier implements IGlobalLootModifier {
    protected final LootItemCondition[] conditions;

    protected LootModifier(LootItemCondition[] conditions) {
        this.conditions = conditions;
    }

    /**
     * Decodes the "conditions" array every loot modifier has. The stand-in knows no condition
     * type, so only an empty array decodes.
     */
    protected static <T extends LootModifier> RecordCodecBuilder.Product1<T, LootItemCondition[]> codecStart(RecordCodecBuilder.Instance<T> instance) {
        return new RecordCodecBuilder.Product1<>(new RecordCodecBuilder<>(json -> {
            if (!json.has("conditions") || !json.get("conditions").isJsonArray()) {
                throw new IllegalArgumentException("Loot modifier needs a \"conditions\" array: " + json);
            }
            if (!json.getAsJsonArray("conditions").isEmpty()) {
                throw new IllegalArgumentException("Unknown loot condition in " + json.get("conditions"));
            }
            return new LootItemCondition[0];
        }));
    }

    @Override
    public final ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        for (LootItemCondition condition : conditions) {
            if (!condition.test(context)) {
                return generatedLoot;
            }
        }
        return doApply(generatedLoot, context);
    }

    protected abstract ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);
}
