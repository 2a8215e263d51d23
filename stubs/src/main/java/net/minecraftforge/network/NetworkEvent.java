// Part of the stand-in for Minecraft and Forge (stubs/): written from the mod's calls, not the game.
package net.minecraftforge.network;

public class NetworkEvent {
    private NetworkEvent() {
    }

    /** Handed to a message consumer; work it enqueues runs at once. */
    public static class Context {
        public void enqueueWork(Runnable work) {
            work.run();
        }

        /** Every delivered packet is handled at once, so there is nothing to mark. */
        public void setPacketHandled(boolean packetHandled) {
        }
    }
}
