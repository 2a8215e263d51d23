// Part of the stand-in for Minecraft and Forge (stubs/): written from the mod's calls, not the game.
package net.minecraftforge.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new ConcurrentHashMap<>();

    private NetworkRegistry() {
    }

    /** Registers a channel; its version must be accepted by both sides. */
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
                                                 Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        String ours = version.get();
        if (!clientAccepts.test(ours) || !serverAccepts.test(ours)) {
            throw new IllegalStateException("Channel " + name + " rejects its own version " + ours);
        }
        SimpleChannel channel = new SimpleChannel();
        CHANNELS.put(name, channel);
        return channel;
    }

    /** Every registered channel by name. */
    public static Map<ResourceLocation, SimpleChannel> channels() {
        return Map.copyOf(CHANNELS);
    }
}
