// Stand-in for Forge's NetworkEvent, so the mod runs here without the game.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;
        public final List<Runnable> queuedWork = new ArrayList<>();
        public boolean packetHandled;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** The player who sent the message; null for a message to the client. */
        public ServerPlayer getSender() {
            return sender;
        }

        /** The work runs on the receiving side's main thread once the handler returns. */
        public void enqueueWork(Runnable runnable) {
            queuedWork.add(runnable);
        }

        public void setPacketHandled(boolean handled) {
            packetHandled = handled;
        }
    }
}
