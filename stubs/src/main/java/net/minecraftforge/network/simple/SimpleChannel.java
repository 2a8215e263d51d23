// Part of the stand-in for Minecraft and Forge (stubs/): written from the mod's calls, not the game.
package net.minecraftforge.network.simple;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** Encodes sent messages to bytes kept for their target; deliver decodes and handles them on the receiving side. */
public class SimpleChannel {
    private final Map<Class<?>, MessageBuilder<?>> byType = new HashMap<>();
    private final Map<Integer, MessageBuilder<?>> byIndex = new HashMap<>();
    private final Map<Object, List<byte[]>> sent = new HashMap<>();

    /**
     * The direction argument is ignored, so a message registered here can be delivered either way;
     * Forge's SimpleChannel keeps the direction and uses it to refuse a message that arrives in
     * the wrong one.
     */
    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int index, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, index);
    }

    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        MessageBuilder<M> builder = (MessageBuilder<M>) byType.get(message.getClass());
        if (builder == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName());
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(builder.index);
        builder.encoder.accept(message, buf);
        sent.computeIfAbsent(target.target(), key -> new ArrayList<>()).add(ByteBufUtil.getBytes(buf.source()));
    }

    /** Decodes and handles every message kept for this target, in order; gives how many there were. */
    public int deliver(Object target) {
        List<byte[]> packets = sent.getOrDefault(target, List.of());
        sent.remove(target);
        for (byte[] bytes : packets) {
            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes));
            handle(byIndex.get(buf.m_130242_()), buf);
        }
        return packets.size();
    }

    private static <M> void handle(MessageBuilder<M> builder, FriendlyByteBuf buf) {
        M message = builder.decoder.apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context();
        builder.consumer.accept(message, () -> context);
    }

    public static final class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int index;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        private MessageBuilder(SimpleChannel channel, Class<M> type, int index) {
            this.channel = channel;
            this.type = type;
            this.index = index;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /**
         * The consumer is only stored, and handle calls it straight on the delivering thread;
         * Forge's consumerMainThread instead enqueues it on the main thread and marks the packet
         * handled.
         */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            channel.byType.put(type, this);
            channel.byIndex.put(index, this);
        }
    }
}
