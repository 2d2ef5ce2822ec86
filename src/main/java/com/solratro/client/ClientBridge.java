/*
 * Sends flag edits from the client to the server over FlagNetwork.CHANNEL. It sends either one
 * tile's pixels at one position, or a whole group's per-tile data in one packet.
 */
package com.solratro.client;

import com.solratro.FlagNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;

public final class ClientBridge {
    private ClientBridge() {}

    public static void send(BlockPos pos, byte[] pixels, boolean finish) {
        FlagNetwork.CHANNEL.sendToServer(new FlagNetwork.EditPacket(pos, pixels, finish));
    }

    public static void sendGroup(Map<BlockPos, ConnectedFlagCanvas.TileData> data, boolean finish) {
        // Positions and tiles are built as two lists in the same key order, so the i-th position
        // stays paired with the i-th tile.
        List<BlockPos> positions = new ArrayList<>(data.keySet());
        List<ConnectedFlagCanvas.TileData> tiles = new ArrayList<>(positions.size());
        for (BlockPos p : positions) tiles.add(data.get(p));
        FlagNetwork.CHANNEL.sendToServer(new FlagNetwork.GroupEditPacket(positions, tiles, finish));
    }
}
