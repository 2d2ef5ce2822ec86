/*
 * Finds and reshapes groups of touching blank flags that share one facing. collect walks outward
 * breadth-first from a start flag, and normalize and isConnectedSubset both build on its result.
 * normalize hands the whole group to ConnectedFlagCanvas, then writes each tile's share back
 * through setTileData.
 */
package com.solratro;

import com.solratro.client.ConnectedFlagCanvas;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class FlagGroup {
    private FlagGroup() {
    }

    public static List<BlockPos> collect(Level level, BlockPos start) {
        BlockState startState = level.m_8055_(start);
        if (!startState.m_60713_(SolraTro.BLANK_FLAG.get()) || !startState.m_61138_(SolraTro.FACING)) {
            return List.of();
        }

        Direction facing = startState.m_61143_(SolraTro.FACING);
        Set<BlockPos> seen = new LinkedHashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        seen.add(start.m_7949_());
        queue.add(start.m_7949_());

        // The search stays in the flag's own plane. Flags facing along X join to the east and
        // west, and others to the north and south; all of them join up and down. Diagonal
        // neighbours never join.
        Direction along = facing.m_122434_() == Direction.Axis.X ? Direction.EAST : Direction.SOUTH;
        Direction[] dirs = {along, along.m_122424_(), Direction.UP, Direction.DOWN};
        // Expansion stops once 4096 positions are found, though a few more may be added while the
        // last position's neighbours are checked.
        while (!queue.isEmpty() && seen.size() < 4096) {
            BlockPos pos = queue.removeFirst();
            for (Direction d : dirs) {
                BlockPos next = pos.m_121945_(d);
                if (seen.contains(next)) {
                    continue;
                }
                BlockState state = level.m_8055_(next);
                if (state.m_60713_(SolraTro.BLANK_FLAG.get()) && state.m_61138_(SolraTro.FACING) && state.m_61143_(SolraTro.FACING) == facing) {
                    seen.add(next.m_7949_());
                    queue.add(next.m_7949_());
                }
            }
        }
        // The list is in breadth-first order, with the start first.
        return new ArrayList<>(seen);
    }

    public static void normalize(Level level, BlockPos start) {
        List<BlockPos> group = collect(level, start);
        if (group.isEmpty()) {
            return;
        }
        Direction facing = facing(level, start);
        ConnectedFlagCanvas canvas = new ConnectedFlagCanvas(level, group, facing);
        Map<BlockPos, ConnectedFlagCanvas.TileData> split = canvas.splitForSave();
        for (BlockPos pos : group) {
            // Positions without a flag entity are skipped.
            if (!(level.m_7702_(pos) instanceof FlagBlockEntity be)) {
                continue;
            }
            ConnectedFlagCanvas.TileData tile = split.get(pos);
            // Locked tiles keep their data, and passing false leaves the other tiles unlocked.
            if (!be.isLocked() && tile != null) {
                be.setTileData(
                    tile.width(), tile.height(), tile.pixels(),
                    tile.connectorWidth(), tile.connectorHeight(), tile.connectorPixels(),
                    false
                );
            }
        }
    }

    /**
     * True only when positions are exactly the whole group around the first one, with no
     * duplicates. For a group {A,B,C}, both [A,B] and [A,B,C,C] give false.
     */
    public static boolean isConnectedSubset(Level level, List<BlockPos> positions) {
        if (positions.isEmpty()) {
            return false;
        }
        List<BlockPos> connected = collect(level, positions.get(0));
        Set<BlockPos> a = new HashSet<>(connected);
        return a.size() == positions.size() && a.equals(new HashSet<>(positions));
    }

    public static Direction facing(Level level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        // Blocks without a facing, such as air, give NORTH.
        return state.m_61138_(SolraTro.FACING) ? state.m_61143_(SolraTro.FACING) : Direction.NORTH;
    }
}
