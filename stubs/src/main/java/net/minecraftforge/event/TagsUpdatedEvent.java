// Part of the stand-in for Minecraft and Forge (stubs/): written from the mod's calls, not the game.
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.Event;

/** Posted after tags were loaded. */
public class TagsUpdatedEvent extends Event {
    private final boolean updateStaticData;

    public TagsUpdatedEvent(boolean updateStaticData) {
        this.updateStaticData = updateStaticData;
    }

    public boolean shouldUpdateStaticData() {
        return updateStaticData;
    }
}
