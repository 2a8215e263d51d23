/*
 * Rolls results taken from anvil or smithing menus under ITEM_ANVIL or ITEM_SMITHING, and holds
 * the menu-to-trigger mapping that CraftingEvents also calls. Both classes receive the same
 * ItemCraftedEvent and split it by that mapping.
 */
package com.rallarel.event;

import com.rallarel.TierMod;
import com.rallarel.api.RollContext;
import com.rallarel.api.TriggerType;
import com.rallarel.roll.TriggerRollService;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = TierMod.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SmithingAnvilEvents {
    private SmithingAnvilEvents() {
    }

    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }
        TriggerType trigger = resolveTrigger(event);
        // Plain crafting is left to CraftingEvents, so no result is rolled by both handlers.
        if (trigger == TriggerType.ITEM_CRAFTED) {
            return;
        }
        RollContext ctx = RollContext.of(event.getEntity());
        TriggerRollService.rollStack(event.getCrafting(), trigger, ctx);
    }

    static TriggerType resolveTrigger(PlayerEvent.ItemCraftedEvent event) {
        // The trigger depends only on the player's f_36096_ menu when the event fires.
        return resolveTriggerMenu(event.getEntity().f_36096_);
    }

    /**
     * A menu that is neither type, null included, falls through to ITEM_CRAFTED.
     */
    static TriggerType resolveTriggerMenu(AbstractContainerMenu menu) {
        if (menu instanceof AnvilMenu) {
            return TriggerType.ITEM_ANVIL;
        }
        if (menu instanceof SmithingMenu) {
            return TriggerType.ITEM_SMITHING;
        }
        return TriggerType.ITEM_CRAFTED;
    }
}
