// Stand-in for Forge's SimpleChannel, so the mod runs here without the game: a message goes to bytes
// by its id, is read back on the integrated server and handled there for the client's player.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.network.NetworkEvent;

public class SimpleChannel {
    public record Message<M>(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    public final ResourceLocation name;
    public final Map<Integer, Message<?>> messages = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        if (messages.containsKey(id)) {
            throw new IllegalArgumentException("Message id " + id + " taken twice on channel " + name);
        }
        if (messages.values().stream().anyMatch(m -> m.type() == type)) {
            throw new IllegalArgumentException("Message " + type.getName() + " registered twice on channel " + name);
        }
        messages.put(id, new Message<>(id, type, encoder, decoder, handler));
    }

    public <M> void sendToServer(M message) {
        Message<M> sent = find(message);
        FriendlyByteBuf out = new FriendlyByteBuf(Unpooled.buffer());
        out.m_130130_(sent.id());
        sent.encoder().accept(message, out);
        MinecraftServer server = Minecraft.m_91087_().singleplayerServer;
        // Hands the bytes straight to the integrated server, while Forge sends them over the
        // client's connection.
        server.runWork(() -> receive(out, new NetworkEvent.Context(server.player)));
    }

    @SuppressWarnings("unchecked")
    private <M> void receive(FriendlyByteBuf in, NetworkEvent.Context context) {
        Message<M> message = (Message<M>) messages.get(in.m_130242_());
        M decoded = message.decoder().apply(in);
        // The handler runs inside server.runWork and its queued work runs right after, while Forge
        // calls handlers on a network thread and queues the work for the main thread.
        message.handler().accept(decoded, () -> context);
        context.queuedWork.forEach(Runnable::run);
    }

    @SuppressWarnings("unchecked")
    private <M> Message<M> find(M message) {
        for (Message<?> registered : messages.values()) {
            if (registered.type() == message.getClass()) {
                return (Message<M>) registered;
            }
        }
        throw new IllegalArgumentException("Message " + message.getClass().getName() + " is not registered on channel " + name);
    }
}
