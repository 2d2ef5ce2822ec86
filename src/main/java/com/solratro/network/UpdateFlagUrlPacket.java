/*
 * Carries a block position and a URL from FlagScreen to the server, where handle applies it to a
 * FlagBlockEntity. encode and decode must write and read pos and then url in the same order, with
 * the same 200 limit. The handler queues its work with enqueueWork and marks the packet handled at
 * once. The queued task then checks the sender, the level, the block type, the distance and the
 * URL before calling setImageUrl.
 */
package com.solratro.network;

import com.solratro.FlagBlockEntity;
import com.solratro.util.FlagUrlValidator;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

public class UpdateFlagUrlPacket {
    private final BlockPos pos;
    private final String url;

    public UpdateFlagUrlPacket(BlockPos pos, String url) {
        this.pos = pos;
        this.url = url;
    }

    public static void encode(UpdateFlagUrlPacket packet, FriendlyByteBuf buf) {
        buf.m_130064_(packet.pos);
        buf.m_130072_(packet.url, 200);
    }

    public static UpdateFlagUrlPacket decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        String url = buf.m_130136_(200);
        return new UpdateFlagUrlPacket(pos, url);
    }

    public static void handle(UpdateFlagUrlPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            Level level = player.m_9236_();
            if (!level.m_46749_(packet.pos)) {
                return;
            }

            BlockEntity be = level.m_7702_(packet.pos);
            if (be instanceof FlagBlockEntity flagEntity) {
                // Distance is checked only once the target is known to be a flag, measured to the
                // block centre, and the update is dropped above 64.0.
                if (player.m_20275_(packet.pos.m_123341_() + 0.5, packet.pos.m_123342_() + 0.5, packet.pos.m_123343_() + 0.5) > 64.0) {
                    return;
                }

                // The URL is sanitized again here because the packet may come from a client that
                // skipped FlagScreen's applyUrl.
                String url = FlagUrlValidator.sanitize(packet.url);
                if (!FlagUrlValidator.isAllowedOrEmpty(url)) {
                    return;
                }

                flagEntity.setImageUrl(url);
            }
        });
        context.setPacketHandled(true);
    }
}
