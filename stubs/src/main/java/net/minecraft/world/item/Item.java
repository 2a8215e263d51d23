// Part of the stand-in for Minecraft and Forge (stubs/): written from the mod's calls, not the game.
package net.minecraft.world.item;

import net.minecraft.core.Holder;

public class Item {
    private final boolean damageable;
    private Holder<Item> holder;

    public Item(boolean damageable) {
        this.damageable = damageable;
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
