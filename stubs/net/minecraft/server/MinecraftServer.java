// Stand-in for Minecraft's integrated server, so the mod runs here without the game: its level, the
// client's player on its side and its commands. What its work changes reaches the client's level
// when the work ends.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class MinecraftServer {
    public final Level level;
    public final ServerPlayer player;
    public final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();

    public MinecraftServer(Level level, ServerPlayer player) {
        this.level = level;
        this.player = player;
    }

    public void runWork(Runnable work) {
        try {
            work.run();
        } finally {
            sync();
        }
    }

    private void sync() {
        Level client = Minecraft.m_91087_().f_91073_;
        for (BlockPos pos : List.copyOf(level.pendingSync)) {
            // Flag 16: the server sends the neighbours it changed itself.
            client.m_7731_(pos, level.m_8055_(pos), 2 | 16);
            BlockEntity blockEntity = level.m_7702_(pos);
            if (blockEntity != null && blockEntity.m_58483_() instanceof ClientboundBlockEntityDataPacket packet
                    && client.m_7702_(pos) != null) {
                client.m_7702_(pos).m_142466_(packet.tag());
            }
        }
        level.pendingSync.clear();
    }
}
