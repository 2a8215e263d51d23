/*
 * Rolls every stack a dying living entity drops under ENTITY_DROP, using one RollContext shared by
 * all drops of that death.
 */
package com.rallarel.event;

import com.rallarel.TierMod;
import com.rallarel.api.RollContext;
import com.rallarel.api.TriggerType;
import com.rallarel.roll.TriggerRollService;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = TierMod.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class EntityDropEvents {
    private EntityDropEvents() {
    }

    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        if (event.getEntity().m_9236_().m_5776_() || event.getDrops().isEmpty()) {
            return;
        }
        // killer stays null unless m_7639_ of the damage source is a Player; fromNullable accepts
        // that null, so deaths not caused by a player still roll.
        Player killer = null;
        if (event.getSource().m_7639_() instanceof Player player) {
            killer = player;
        }
        RollContext ctx = RollContext.fromNullable(
            event.getEntity().m_9236_(),
            killer,
            event.getEntity().m_20183_(),
            event.getEntity().m_217043_()
        );
        // The same ctx is reused for each drop, so every drop of one death sees identical context
        // values.
        for (ItemEntity drop : event.getDrops()) {
            TriggerRollService.rollStack(drop.m_32055_(), TriggerType.ENTITY_DROP, ctx);
        }
    }
}
