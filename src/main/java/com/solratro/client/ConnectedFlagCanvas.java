/*
 * Builds one shared pixel canvas for a set of flag blocks in a single plane, and splits it back
 * into tiles. The constructor takes the block bounds along the facing axis and in Y, picks a pixel
 * size with chooseResolution, then resamples each FlagBlockEntity's tile and connector pixels into
 * pixels and connectorPixels by nearest neighbour. column and row map a block to its cell, while
 * tileXStart and tileWidth split the pixel size so cells differ by at most one pixel. splitForSave
 * copies cells back out without resampling, so saved tiles take the canvas's cell sizes.
 */
package com.solratro.client;

import com.solratro.FlagBlockEntity;
import com.solratro.SolraTro;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

/**
 * A composite painting surface for one or many connected flags. It chooses a
 * practical pixel resolution (up to 168²), stitches the selected flag tiles
 * into a shared canvas, paints on that shared canvas, and exports per-tile
 * pixels for saving.
 */
public final class ConnectedFlagCanvas {
    public static final int MAX_SIDE = 168;
    public static final int MAX_PIXEL_BUDGET = MAX_SIDE * MAX_SIDE;

    public final List<BlockPos> positions;
    public final Direction facing;
    public final int minAlong;
    public final int maxAlong;
    public final int minY;
    public final int maxY;
    public final int widthBlocks;
    public final int heightBlocks;
    public final int widthPixels;
    public final int heightPixels;
    public final byte[] pixels;

    /**
     * The connector is a single strip about half a tile wide that shares the canvas's full height
     * and row splits.
     */
    public final int connectorWidthPixels;
    public final int connectorHeightPixels;
    public final byte[] connectorPixels;
    public final boolean hasPole;

    public ConnectedFlagCanvas(Level level, List<BlockPos> positions, Direction facing) {
        // The copy fixes the layout so later changes to the caller's list do not shift cells.
        this.positions = List.copyOf(positions);
        this.facing = facing;
        int lo = Integer.MAX_VALUE, hi = Integer.MIN_VALUE;
        int bottom = Integer.MAX_VALUE, top = Integer.MIN_VALUE;
        boolean pole = false;
        for (BlockPos p : positions) {
            int a = along(p);
            lo = Math.min(lo, a);
            hi = Math.max(hi, a);
            bottom = Math.min(bottom, p.m_123342_());
            top = Math.max(top, p.m_123342_());
            // hasPole becomes true if, for any position, the state at the offset checked here
            // matches FLAG_POLE; the connector is then filled for every row.
            if (level.m_8055_(p.m_121945_(facing.m_122424_()))
                    .m_60713_(SolraTro.FLAG_POLE.get())) {
                pole = true;
            }
        }
        minAlong = lo;
        maxAlong = hi;
        minY = bottom;
        maxY = top;
        // Math.max(1, …) keeps both block counts at least 1, so the partition divisions never
        // divide by zero.
        widthBlocks = Math.max(1, hi - lo + 1);
        heightBlocks = Math.max(1, top - bottom + 1);
        int[] resolution = chooseResolution(widthBlocks, heightBlocks);
        widthPixels = resolution[0];
        heightPixels = resolution[1];
        pixels = new byte[widthPixels * heightPixels];

        // The connector is half of one tile's average width, rounded up and at least 1; for
        // example, 168 pixels over 4 blocks gives 21.
        connectorWidthPixels = Math.max(1,
                (int) Math.ceil((double) widthPixels / widthBlocks * 0.5d));
        connectorHeightPixels = heightPixels;
        connectorPixels = new byte[connectorWidthPixels * connectorHeightPixels];
        hasPole = pole;

        for (BlockPos p : this.positions) {
            if (level.m_7702_(p) instanceof FlagBlockEntity be) {
                copyTileIntoGlobal(p, be.getWidth(), be.getHeight(), be.getPixelsCopy());
                copyConnectorIntoGlobal(p, be.getConnectorWidth(),
                        be.getConnectorHeight(), be.getConnectorPixelsCopy());
            }
        }
    }

    /**
     * Finds the largest pixels-per-block scale that keeps each side within MAX_SIDE and the area
     * within MAX_PIXEL_BUDGET, then floors each side. Example: 2×1 blocks gives bySide 84 and
     * byArea about 118.8, so the scale is 84 and the result is 168×84. For 16×16 blocks both
     * bounds are 10.5, giving 168×168.
     */
    public static int[] chooseResolution(int blocksW, int blocksH) {
        blocksW = Math.max(1, blocksW);
        blocksH = Math.max(1, blocksH);
        double bySide = Math.min(MAX_SIDE / (double) blocksW,
                MAX_SIDE / (double) blocksH);
        double byArea = Math.sqrt((double) MAX_PIXEL_BUDGET
                / ((long) blocksW * blocksH));
        double scale = Math.min(bySide, byArea);
        int w = Math.max(1, Math.min(MAX_SIDE,
                (int) Math.floor((blocksW * scale) + 1e-9d)));
        int h = Math.max(1, Math.min(MAX_SIDE,
                (int) Math.floor((blocksH * scale) + 1e-9d)));
        // If the floored sizes still exceed the budget, pixels are trimmed from the side with more
        // pixels per block; on a tie the width is trimmed.
        while ((long) w * h > MAX_PIXEL_BUDGET) {
            if (w / (double) blocksW >= h / (double) blocksH) w--;
            else h--;
        }
        return new int[] { Math.max(1, w), Math.max(1, h) };
    }

    private int along(BlockPos p) {
        return facing.m_122434_() == Direction.Axis.X ? p.m_123341_() : p.m_123343_();
    }

    public int column(BlockPos p) {
        // West/north-facing flags count columns from the far end of the axis.
        return (facing == Direction.WEST || facing == Direction.NORTH)
                ? maxAlong - along(p)
                : along(p) - minAlong;
    }

    /**
     * Row 0 is the top block (maxY), so rows grow downward like image rows.
     */
    public int row(BlockPos p) {
        return maxY - p.m_123342_();
    }

    public int tileWidth(int col) { return partition(widthPixels, widthBlocks, col); }
    public int tileHeight(int row) { return partition(heightPixels, heightBlocks, row); }
    public int tileXStart(int col) { return prefix(widthPixels, widthBlocks, col); }
    public int tileYStart(int row) { return prefix(heightPixels, heightBlocks, row); }

    /**
     * Splits total into parts that differ by at most one, with the first total % parts parts
     * getting the extra pixel; prefix sums those sizes. Example: 10 over 3 gives sizes 4, 3, 3 and
     * starts 0, 4, 7.
     */
    private static int partition(int total, int parts, int index) {
        int base = total / parts;
        int extra = total % parts;
        return base + (index < extra ? 1 : 0);
    }

    private static int prefix(int total, int parts, int count) {
        int base = total / parts;
        int extra = total % parts;
        return count * base + Math.min(count, extra);
    }

    private void copyTileIntoGlobal(BlockPos p, int srcW, int srcH, byte[] src) {
        // Tiles with missing or size-inconsistent data are skipped, so their cell stays 0.
        if (src == null || srcW < 1 || srcH < 1 || src.length != srcW * srcH) return;
        int col = column(p), row = row(p);
        int dx = tileXStart(col), dy = tileYStart(row);
        int dw = tileWidth(col), dh = tileHeight(row);
        if (dw <= 0 || dh <= 0) return;
        for (int y = 0; y < dh; y++) {
            // Nearest-neighbour sampling maps destination row y to floor(y*srcH/dh), computed in
            // long to avoid overflow. For example, a 16-row source drawn into 42 rows maps y=41 to
            // 15.
            int sy = Math.min(srcH - 1, (int) ((long) y * srcH / dh));
            for (int x = 0; x < dw; x++) {
                int sx = Math.min(srcW - 1, (int) ((long) x * srcW / dw));
                pixels[(dy + y) * widthPixels + dx + x] = src[sy * srcW + sx];
            }
        }
    }

    /**
     * connectorPixels is one strip, so only the row decides where data goes. Positions in the same
     * row write the same rows, and the last one visited wins.
     */
    private void copyConnectorIntoGlobal(BlockPos p, int srcW, int srcH, byte[] src) {
        if (!hasPole || src == null || srcW < 1 || srcH < 1 || src.length != srcW * srcH) {
            return;
        }
        int row = row(p);
        int dy = tileYStart(row);
        int dh = tileHeight(row);
        int dw = connectorWidthPixels;
        for (int y = 0; y < dh; y++) {
            int sy = Math.min(srcH - 1, (int) ((long) y * srcH / dh));
            for (int x = 0; x < dw; x++) {
                int sx = Math.min(srcW - 1, (int) ((long) x * srcW / dw));
                connectorPixels[(dy + y) * dw + x] = src[sy * srcW + sx];
            }
        }
    }

    public int index(int x, int y) { return y * widthPixels + x; }
    public int connectorIndex(int x, int y) { return y * connectorWidthPixels + x; }

    /**
     * Cuts the canvas back into cell-sized tiles by row copies, and gives each position its own
     * copy of its connector rows. Without a pole, the connector size is 0×0 and its array is
     * empty.
     */
    public Map<BlockPos, TileData> splitForSave() {
        Map<BlockPos, TileData> out = new HashMap<>();
        for (BlockPos p : positions) {
            int col = column(p), row = row(p);
            int tw = tileWidth(col), th = tileHeight(row);
            int sx = tileXStart(col), sy = tileYStart(row);
            byte[] tile = new byte[tw * th];
            for (int y = 0; y < th; y++) {
                System.arraycopy(pixels, (sy + y) * widthPixels + sx,
                        tile, y * tw, tw);
            }

            int cw = hasPole ? connectorWidthPixels : 0;
            byte[] connector = new byte[hasPole ? cw * th : 0];
            if (hasPole) {
                for (int y = 0; y < th; y++) {
                    System.arraycopy(connectorPixels, (sy + y) * cw, connector, y * cw, cw);
                }
            }
            out.put(p, new TileData(tw, th, tile, cw, hasPole ? th : 0, connector));
        }
        return out;
    }

    public int[] tileSize(BlockPos p) {
        return new int[] { tileWidth(column(p)), tileHeight(row(p)) };
    }

    /**
     * Width and height are the canvas cell sizes, not the sizes the block entity held before
     * editing.
     */
    public record TileData(int width, int height, byte[] pixels,
                           int connectorWidth, int connectorHeight,
                           byte[] connectorPixels) {
    }
}
