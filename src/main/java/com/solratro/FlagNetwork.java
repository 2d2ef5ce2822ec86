/*
 * Sets up a network channel with protocol version "1" and three client-to-server messages that
 * edit flags or place a grid of blank flags. Each message is a record whose encode and decode read
 * and write the same field order, and whose handle defers the work through enqueueWork before
 * marking the packet handled. Inside the queued work, each handler returns early and silently as
 * soon as a check fails, and writes to the level only after every check has passed. register must
 * run before any of these packets is sent, and later calls do nothing.
 */
package com.solratro;

import com.solratro.client.ConnectedFlagCanvas;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class FlagNetwork {
    /**
     * The channel accepts the other side only when its version string equals this one exactly, so
     * a change to any packet layout should come with a new value here.
     */
    private static final String PROTOCOL = "1";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("solratro", "main"), () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);
    /**
     * Set on the first register call so that later calls skip registering the ids again.
     */
    private static boolean registered;

    private FlagNetwork() {
    }

    /**
     * True only when m_46805_ holds for pos and m_20275_, measured at the block centre, is at most
     * 64. For a block at (10, 64, 10), the point checked is (10.5, 64.5, 10.5).
     */
    private static boolean withinReach(ServerPlayer player, BlockPos pos) {
        return player.m_9236_().m_46805_(pos)
                && player.m_20275_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D) <= 64.0D;
    }

    /**
     * The ids 0, 1 and 2 are sent with each message to pick the decoder, so both sides must
     * register the same classes under the same ids.
     */
    public static void register() {
        if (registered) {
            return;
        }
        registered = true;
        CHANNEL.registerMessage(0, EditPacket.class, EditPacket::encode, EditPacket::decode, EditPacket::handle);
        CHANNEL.registerMessage(1, GroupEditPacket.class, GroupEditPacket::encode, GroupEditPacket::decode, GroupEditPacket::handle);
        CHANNEL.registerMessage(2, PlaceGridPacket.class, PlaceGridPacket::encode, PlaceGridPacket::decode, PlaceGridPacket::handle);
    }

    public record EditPacket(BlockPos pos, byte[] pixels, boolean finish) {
        public void encode(FriendlyByteBuf buf) {
            buf.m_130064_(pos);
            buf.m_130087_(pixels);
            buf.writeBoolean(finish);
        }

        public static EditPacket decode(FriendlyByteBuf buf) {
            // The read order matches encode: position, then a byte array capped at 50000 bytes,
            // then the finish flag.
            return new EditPacket(buf.m_130135_(), buf.m_130101_(50_000), buf.readBoolean());
        }

        public void handle(Supplier<NetworkEvent.Context> supplier) {
            NetworkEvent.Context ctx = supplier.get();
            ctx.enqueueWork(() -> {
                ServerPlayer player = ctx.getSender();
                if (player == null || !withinReach(player, pos)) {
                    return;
                }

                BlockEntity be = player.m_9236_().m_7702_(pos);
                // The edit is applied only to an unlocked FlagBlockEntity whose getPixelCount
                // equals the array length exactly, so a 99-byte array for a 100-pixel flag is
                // dropped.
                if (be instanceof FlagBlockEntity flag && !flag.isLocked() && pixels.length == flag.getPixelCount()) {
                    flag.setData(pixels, finish);
                    // The same state is passed as both the old and the new state, with flags 3, so
                    // the block state itself is not changed.
                    player.m_9236_().m_7260_(pos, flag.m_58900_(), flag.m_58900_(), 3);
                }
            });
            ctx.setPacketHandled(true);
        }
    }

    /**
     * positions and tiles are parallel lists, and entry i of tiles is written to the flag at entry
     * i of positions. Each tile has its own main and connector sizes.
     */
    public record GroupEditPacket(List<BlockPos> positions, List<ConnectedFlagCanvas.TileData> tiles, boolean finish) {
        /**
         * Both sides clamp the entry count to this limit: encode writes at most 4096 entries, and
         * decode reads at most 4096.
         */
        private static final int MAX_GROUP_TILES = 4096;

        public void encode(FriendlyByteBuf buf) {
            // tiles must have at least as many entries as the written count, or tiles.get fails
            // during encoding.
            int n = Math.min(positions.size(), MAX_GROUP_TILES);
            buf.m_130130_(n);
            for (int i = 0; i < n; i++) {
                buf.m_130064_(positions.get(i));
                ConnectedFlagCanvas.TileData t = tiles.get(i);
                buf.m_130130_(t.width());
                buf.m_130130_(t.height());
                buf.m_130087_(t.pixels());
                buf.m_130130_(t.connectorWidth());
                buf.m_130130_(t.connectorHeight());
                buf.m_130087_(t.connectorPixels());
            }
            buf.writeBoolean(finish);
        }

        public static GroupEditPacket decode(FriendlyByteBuf buf) {
            int n = Math.min(buf.m_130242_(), MAX_GROUP_TILES);
            List<BlockPos> pos = new ArrayList<>(n);
            List<ConnectedFlagCanvas.TileData> tiles = new ArrayList<>(n);
            for (int i = 0; i < n; i++) {
                pos.add(buf.m_130135_());
                int w = buf.m_130242_();
                int h = buf.m_130242_();
                // Each array is capped at 50000 bytes, while the sizes are read as plain ints and
                // are checked only in handle.
                byte[] px = buf.m_130101_(50_000);
                int cw = buf.m_130242_();
                int ch = buf.m_130242_();
                byte[] cp = buf.m_130101_(50_000);
                tiles.add(new ConnectedFlagCanvas.TileData(w, h, px, cw, ch, cp));
            }
            return new GroupEditPacket(pos, tiles, buf.readBoolean());
        }

        public void handle(Supplier<NetworkEvent.Context> supplier) {
            NetworkEvent.Context ctx = supplier.get();
            ctx.enqueueWork(() -> {
                ServerPlayer player = ctx.getSender();
                if (player == null || positions.isEmpty() || positions.size() != tiles.size()) {
                    return;
                }
                // Every position must pass m_46805_, but only one of them needs to be within
                // reach, so a large group can be edited from beside any one of its tiles.
                boolean nearGroup = false;
                for (BlockPos p : positions) {
                    if (!player.m_9236_().m_46805_(p)) {
                        return;
                    }
                    if (withinReach(player, p)) {
                        nearGroup = true;
                    }
                }
                if (!nearGroup) {
                    return;
                }
                if (!FlagGroup.isConnectedSubset(player.m_9236_(), positions)) {
                    return;
                }
                // This first pass checks every tile before anything is written, so one bad tile
                // cancels the whole group and no flag is left half updated. For example, width 10
                // and height 8 need exactly 80 pixels.
                for (int i = 0; i < positions.size(); i++) {
                    ConnectedFlagCanvas.TileData t = tiles.get(i);
                    BlockEntity be = player.m_9236_().m_7702_(positions.get(i));
                    if (!(be instanceof FlagBlockEntity flag) || flag.isLocked()) {
                        return;
                    }
                    if (t.pixels().length != t.width() * t.height()) {
                        return;
                    }
                    if (t.connectorPixels().length != t.connectorWidth() * t.connectorHeight()) {
                        return;
                    }
                    // Main sizes must lie in 1..TOTAL_RESOLUTION. Connector sizes are checked only
                    // against their pixel count, so a 0x0 connector with an empty array passes.
                    if (t.width() < 1 || t.height() < 1 || t.width() > FlagBlockEntity.TOTAL_RESOLUTION || t.height() > FlagBlockEntity.TOTAL_RESOLUTION) {
                        return;
                    }
                }
                // The block entity is looked up again here, because the first pass kept no
                // references.
                for (int i = 0; i < positions.size(); i++) {
                    BlockEntity be = player.m_9236_().m_7702_(positions.get(i));
                    if (be instanceof FlagBlockEntity flag) {
                        ConnectedFlagCanvas.TileData t = tiles.get(i);
                        flag.setTileData(t.width(), t.height(), t.pixels(),
                                t.connectorWidth(), t.connectorHeight(), t.connectorPixels(), finish);
                        player.m_9236_().m_7260_(positions.get(i), flag.m_58900_(), flag.m_58900_(), 3);
                    }
                }
            });
            ctx.setPacketHandled(true);
        }
    }

    /**
     * Asks the server to fill a rectangle beside a pole: the along range runs on x or z, depending
     * on the facing axis, and minY..maxY runs vertically.
     */
    public record PlaceGridPacket(BlockPos polePos, int minAlong, int maxAlong, int minY, int maxY, int faceOrdinal) {
        public void encode(FriendlyByteBuf buf) {
            buf.m_130064_(polePos);
            buf.writeInt(minAlong);
            buf.writeInt(maxAlong);
            buf.writeInt(minY);
            buf.writeInt(maxY);
            buf.m_130130_(faceOrdinal);
        }

        public static PlaceGridPacket decode(FriendlyByteBuf buf) {
            return new PlaceGridPacket(buf.m_130135_(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt(), buf.m_130242_());
        }

        public void handle(Supplier<NetworkEvent.Context> supplier) {
            NetworkEvent.Context ctx = supplier.get();
            ctx.enqueueWork(() -> {
                ServerPlayer player = ctx.getSender();
                if (player == null) {
                    return;
                }
                // The ordinal is range-checked before Direction.values() is indexed, and only a
                // facing whose axis passes m_122434_().m_122479_() is allowed to continue.
                if (faceOrdinal < 0 || faceOrdinal >= Direction.values().length) {
                    return;
                }
                Direction facing = Direction.values()[faceOrdinal];
                if (!facing.m_122434_().m_122479_()) {
                    return;
                }
                Level level = player.m_9236_();
                if (!withinReach(player, polePos)) {
                    return;
                }
                if (!level.m_8055_(polePos).m_60713_(SolraTro.FLAG_POLE.get())) {
                    return;
                }
                // A difference of at most 15 on each side limits the grid to 16 by 16, which is
                // 256 cells.
                if (Math.abs(maxAlong - minAlong) > 15 || Math.abs(maxY - minY) > 15) {
                    return;
                }

                // For example, minAlong 4, maxAlong 7, minY 60 and maxY 62 give width 4, height 3
                // and wanted 12. If the ranges are reversed, width or height is zero or negative.
                int width = maxAlong - minAlong + 1;
                int height = maxY - minY + 1;
                int wanted = width * height;
                ItemStack stack = player.m_21205_();
                int neededNew = 0;
                // Math.max keeps the list capacity from going negative when a range is reversed.
                List<BlockPos> targets = new ArrayList<>(Math.max(0, wanted));
                for (int y = minY; y <= maxY; y++) {
                    for (int a = minAlong; a <= maxAlong; a++) {
                        // With an X-axis facing, the along value becomes x and z is fixed to the
                        // pole's z. Otherwise the along value becomes z and x is fixed to the
                        // pole's x.
                        BlockPos pos = facing.m_122434_() == Direction.Axis.X
                                ? new BlockPos(a, y, polePos.m_123343_())
                                : new BlockPos(polePos.m_123341_(), y, a);
                        // Any cell that fails m_46739_, holds a pole, holds a blank flag with a
                        // different FACING, or has a state for which m_247087_ is false cancels
                        // the whole request. Only cells where m_247087_ is true add to neededNew.
                        if (!level.m_46739_(pos)) {
                            return;
                        }
                        BlockState state = level.m_8055_(pos);
                        if (state.m_60713_(SolraTro.FLAG_POLE.get())) {
                            return;
                        }
                        if (state.m_60713_(SolraTro.BLANK_FLAG.get())) {
                            if (state.m_61143_(SolraTro.FACING) != facing) {
                                return;
                            }
                        } else if (state.m_247087_()) {
                            neededNew++;
                        } else {
                            return;
                        }
                        targets.add(pos);
                    }
                }

                // The grid must contain the cell directly next to the pole, at the pole's height.
                int existingStart = facing.m_122434_() == Direction.Axis.X
                        ? (facing == Direction.EAST ? polePos.m_123341_() + 1 : polePos.m_123341_() - 1)
                        : (facing == Direction.SOUTH ? polePos.m_123343_() + 1 : polePos.m_123343_() - 1);
                // EAST puts the required cell at the pole's x+1 and WEST at x-1; SOUTH uses z+1
                // and NORTH z-1. For a pole at x 100 facing EAST, 101 must lie in
                // minAlong..maxAlong. A reversed range always fails this check.
                if (existingStart < minAlong || existingStart > maxAlong || polePos.m_123342_() < minY || polePos.m_123342_() > maxY) {
                    return;
                }

                // Unless f_35937_ is set, the held stack must be blank flags, at least one per new flag.
                if (!player.m_150110_().f_35937_ && (!stack.m_150930_(SolraTro.BLANK_FLAG_ITEM.get()) || stack.m_41613_() < neededNew)) {
                    return;
                }
                // Blank flags that are already in place are left as they are. Each other cell gets
                // a new blank flag with FACING set to the requested facing, using flags 11.
                for (BlockPos pos : targets) {
                    BlockState state = level.m_8055_(pos);
                    if (!state.m_60713_(SolraTro.BLANK_FLAG.get())) {
                        level.m_7731_(pos, SolraTro.BLANK_FLAG.get().m_49966_().m_61124_(SolraTro.FACING, facing), 11);
                    }
                }
                // Exactly one item is removed per newly placed flag, matching the count checked
                // before placement.
                if (!player.m_150110_().f_35937_ && neededNew > 0) {
                    stack.m_41774_(neededNew);
                }
                if (!targets.isEmpty()) {
                    // normalize is called once, on the first target, which is the cell at minAlong
                    // and minY.
                    FlagGroup.normalize(level, targets.get(0));
                }
            });
            ctx.setPacketHandled(true);
        }
    }
}
