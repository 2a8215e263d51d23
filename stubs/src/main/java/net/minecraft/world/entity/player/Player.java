// Part of the stand-in for Minecraft and Forge (stubs/): written from the mod's calls, not the game.
package net.minecraft.world.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    /** experienceLevel */
    public int f_36078_;
    /** containerMenu: the menu the player has open, null for none */
    public AbstractContainerMenu f_36096_;
    private ItemStack mainHand = ItemStack.EMPTY;

    public Player(Level level, BlockPos pos) {
        super(level, pos);
    }

    /** getMainHandItem */
    public ItemStack m_21205_() {
        return mainHand;
    }

    public void setMainHand(ItemStack stack) {
        mainHand = stack;
    }
}
