/*
 * Drives the flag designer screen and the single-tile and group edit packets on a two-tile wall,
 * P1 and P2, built east of a pole. Screen actions are made by coordinates: gx and gy turn canvas
 * cells into points, colour, tool and finish click the side panel, and px reads the server's
 * stored pixels back as canvas cells. The packet tests call ClientBridge.send or group directly
 * and check that each refused edit changes nothing.
 */
package com.solratro;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solratro.client.ClientBridge;
import com.solratro.client.ConnectedFlagCanvas.TileData;
import com.solratro.client.FlagEditorScreen;

import host.Game;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DesignerTest {
    private static final BlockPos P1 = new BlockPos(1, 1, 0), P2 = new BlockPos(2, 1, 0);
    private static final int TILE = 84 * 84;
    private Game game;

    @BeforeEach
    void wall() {
        game = Game.get();
        game.newWorld();
        game.creative(true);
        wall(new BlockPos(0, 1, 0), 2);
    }

    private void wall(BlockPos pole, int width) {
        game.place(SolraTro.FLAG_POLE.get().m_49966_(), pole);
        // The grid packet fills the row beside the pole; width 2 yields P1 and P2, and width 1
        // yields only the first tile, which the group-refusal test uses for its second wall.
        FlagNetwork.CHANNEL.sendToServer(new FlagNetwork.PlaceGridPacket(pole, 1, width, 1, 1, Direction.EAST.ordinal()));
    }

    private static double gx(int c) {
        // The 168-column canvas of a 2×1 wall spans 343 screen pixels from x 243, about 2.04 per
        // cell; the .5 aims at a cell's centre, so gx(0) ≈ 244.0 and gx(167) ≈ 585.0.
        return 243 + (c + .5) * 343 / 168;
    }

    private static double gy(int r) {
        // Rows use the same scale from y 148.5, so the 84 rows end at y 320.
        return 148.5 + (r + .5) * 343 / 168;
    }

    private void click(double x, double y) {
        game.press(x, y);
        game.release(x, y);
    }

    private void stroke(int c0, int r0, int c1, int r1) {
        game.press(gx(c0), gy(r0));
        game.drag(gx(c1), gy(r1));
        game.release(gx(c1), gy(r1));
    }

    private void colour(int i) {
        // Swatches sit five to a row, 17.5 apart: colour(6) clicks (624.5, 167), the second swatch
        // of the second row.
        click(607 + 17.5 * (i % 5), 149.5 + 17.5 * (i / 5));
    }

    private void tool(int i) {
        // Tools form two columns 56 apart with rows 14 apart: tool(7) clicks (682, 320).
        click(626 + 56 * (i % 2), 278 + 14 * (i / 2));
    }

    private void finish() {
        click(656, 392);
    }

    private static FlagBlockEntity flag(Level level, BlockPos pos) {
        return (FlagBlockEntity) level.m_7702_(pos);
    }

    private int px(int c, int r) {
        // Canvas columns 0..83 belong to P1 and 84..167 to P2, each stored row-major 84 wide;
        // px(90, 5) reads P2 at index 5 * 84 + 6.
        return flag(game.server.level, c < 84 ? P1 : P2).getPixelsCopy()[r * 84 + c % 84];
    }

    private static void group(List<BlockPos> positions, TileData... tiles) {
        FlagNetwork.CHANNEL.sendToServer(new FlagNetwork.GroupEditPacket(positions, List.of(tiles), true));
    }

    private void assertBlank(BlockPos... positions) {
        for (BlockPos p : positions) {
            assertArrayEquals(new byte[TILE], flag(game.server.level, p).getPixelsCopy(), p.toString());
        }
    }

    @Test
    void rightClickOpensDesignerOnUnlockedGroupOnly() throws Exception {
        game.use(P2, Direction.EAST);
        Field group = FlagEditorScreen.class.getDeclaredField("group");
        group.setAccessible(true);
        // Reads the screen's private group field by reflection: opening from P2 loads the whole
        // connected wall, P1 included.
        assertEquals(Set.of(P1, P2), Set.copyOf((List<?>) group.get(assertInstanceOf(FlagEditorScreen.class, game.client.screen))));
        game.client.m_91152_(null);
        // Sending with true locks P2, as the single-edit test shows for P1.
        ClientBridge.send(P2, new byte[TILE], true);
        // P1 itself is unlocked; its group is not.
        game.use(P1, Direction.EAST);
        assertNull(game.client.screen);
        game.use(P2, Direction.EAST);
        assertNull(game.client.screen);
    }

    @Test
    void paintsColoursBrushSizesAndPoleLink() {
        game.use(P1, Direction.EAST);
        colour(2);
        // Picks a brush that reaches one cell around the stroke: rows 9 and 11 and column 21 get
        // paint, while row 12 and column 22 stay 0.
        click(662.5, 234);
        stroke(10, 10, 20, 10);
        colour(6);
        // The 42-column pole strip starts at x 153.25 with the same cell scale, so this clicks
        // strip cell (5, 30); the brush marks strip cell (6, 31) but not (5, 32), and canvas cell
        // (5, 30) stays blank.
        click(153.25 + 5.5 * 343 / 168, gy(30));
        finish();
        assertEquals(2, px(10, 10));
        assertEquals(2, px(15, 11));
        assertEquals(2, px(21, 9));
        assertEquals(0, px(10, 12));
        assertEquals(0, px(22, 10));
        byte[] link = flag(game.server.level, P1).getConnectorPixelsCopy();
        // The strip is 42 wide and 84 tall, so strip cell (c, r) sits at r * 42 + c.
        assertEquals(42 * 84, link.length);
        assertEquals(6, link[31 * 42 + 6]);
        assertEquals(0, link[32 * 42 + 5]);
        assertEquals(0, px(5, 30));
    }

    @Test
    void strokeKeepsItsCanvasWhenTheCursorCrossesThePoleStrip() {
        game.use(P1, Direction.EAST);
        colour(2);
        game.press(gx(10), gy(10));
        // The drag enters the pole strip and a frame is drawn before it moves on; the stroke stays
        // on the canvas, landing on column 0 at rows 10 and 12, and the strip stays blank.
        game.drag(153.25 + 20 * 343 / 168.0, gy(10));
        game.paintScreen();
        game.drag(153.25 + 30 * 343 / 168.0, gy(12));
        game.release(153.25 + 30 * 343 / 168.0, gy(12));
        finish();
        assertEquals(2, px(0, 10));
        assertEquals(2, px(0, 12));
        assertArrayEquals(new byte[42 * 84], flag(game.server.level, P1).getConnectorPixelsCopy());
    }

    @Test
    void finishWritesLocksAndSyncsEveryTile() {
        game.use(P1, Direction.EAST);
        colour(1);
        // Columns 80..90 cross the tile edge at 84, so column 90 lands in P2 at column 6; row 6
        // stays 0 because the default brush covers one row.
        stroke(80, 5, 90, 5);
        finish();
        assertNull(game.client.screen);
        // Both the server level and the client level must show the lock and the painted cells.
        for (Level level : List.of(game.server.level, game.client.f_91073_)) {
            assertTrue(flag(level, P1).isLocked());
            assertTrue(flag(level, P2).isLocked());
            assertEquals(1, flag(level, P1).getPixelsCopy()[5 * 84 + 80]);
            assertEquals(1, flag(level, P2).getPixelsCopy()[5 * 84 + 6]);
            assertEquals(0, flag(level, P2).getPixelsCopy()[6 * 84 + 6]);
        }
    }

    @Test
    void singleFlagEditSetsPixelsUnlessWrongLengthLockedOrFar() {
        byte[] pixels = new byte[TILE];
        Arrays.fill(pixels, (byte) 7);
        ClientBridge.send(P1, pixels, false);
        assertArrayEquals(pixels, flag(game.server.level, P1).getPixelsCopy());
        assertFalse(flag(game.server.level, P1).isLocked());
        // Both of these must be ignored: 7055 bytes instead of 7056, then a send from about 57
        // blocks away at (40.5, 0, 40.5).
        ClientBridge.send(P1, new byte[TILE - 1], false);
        game.move(40.5, 0, 40.5);
        ClientBridge.send(P1, new byte[TILE], false);
        game.move(0.5, 0, 0.5);
        assertArrayEquals(pixels, flag(game.server.level, P1).getPixelsCopy());
        // A locking send is applied; the unlocked send of sevens after it is refused, so P1 stays
        // blank and locked.
        ClientBridge.send(P1, new byte[TILE], true);
        ClientBridge.send(P1, pixels, false);
        assertBlank(P1);
        assertTrue(flag(game.server.level, P1).isLocked());
    }

    @Test
    void groupEditRefusalsLeaveEveryTileAsItWas() {
        BlockPos other = new BlockPos(1, 1, 2);
        wall(new BlockPos(0, 1, 2), 1);
        byte[] fives = new byte[TILE];
        Arrays.fill(fives, (byte) 5);
        TileData good = new TileData(84, 84, fives, 0, 0, new byte[0]);
        // Each send up to the move back must change nothing: P1 without the rest of its wall, the
        // wall plus a flag from the other wall, a 7055-byte tile, a 42×84 strip holding 10 bytes,
        // a 169-wide tile, and a send from far away.
        group(List.of(P1), good);
        group(List.of(P1, P2, other), good, good, good);
        group(List.of(P1, P2), good, new TileData(84, 84, new byte[TILE - 1], 0, 0, new byte[0]));
        group(List.of(P1, P2), good, new TileData(84, 84, fives, 42, 84, new byte[10]));
        group(List.of(P1, P2), good, new TileData(169, 1, new byte[169], 0, 0, new byte[0]));
        game.move(40.5, 0, 40.5);
        group(List.of(P1, P2), good, good);
        game.move(0.5, 0, 0.5);
        assertBlank(P1, P2);
        // Once P2 is locked, even a complete, well-formed group edit is refused and P1 stays
        // unlocked.
        ClientBridge.send(P2, new byte[TILE], true);
        group(List.of(P1, P2), good, good);
        assertBlank(P1, P2);
        assertFalse(flag(game.server.level, P1).isLocked());
        // other alone is its whole wall, so the same tile data is applied there.
        group(List.of(other), good);
        assertArrayEquals(fives, flag(game.server.level, other).getPixelsCopy());
    }

    @Test
    void shapeToolsAndEraserPaintTheirCells() {
        game.use(P1, Direction.EAST);
        colour(2);
        tool(1);
        stroke(0, 0, 10, 5);
        tool(2);
        stroke(20, 10, 25, 15);
        stroke(20, 20, 22, 30);
        tool(3);
        // Dragging from 40,40 to 44,43 mirrors the release corner about the press cell, giving
        // corners 36,37 and 44,43.
        stroke(40, 40, 44, 43);
        tool(4);
        stroke(60, 40, 64, 43);
        tool(5);
        // Releasing 6 cells right of the press sets radius 6, so the ring passes 106,40 and 100,34
        // and leaves 103,40 empty; the filled circle covers 133,40 but not 130,47, which is 7
        // away.
        stroke(100, 40, 106, 40);
        tool(6);
        stroke(130, 40, 136, 40);
        tool(7);
        stroke(0, 0, 2, 0);
        finish();
        // line
        assertEquals(2, px(1, 1));
        assertEquals(2, px(4, 2));
        assertEquals(0, px(4, 3));
        assertEquals(2, px(10, 5));
        // axis line: a tie goes horizontal, else the end is projected onto the longer axis
        assertEquals(2, px(25, 10));
        assertEquals(0, px(25, 15));
        assertEquals(2, px(20, 30));
        assertEquals(0, px(22, 30));
        // rect outline around centre 40,40, filled rect around 60,40
        assertEquals(2, px(36, 37));
        assertEquals(2, px(44, 43));
        assertEquals(0, px(40, 40));
        assertEquals(2, px(60, 40));
        assertEquals(2, px(56, 37));
        assertEquals(0, px(55, 40));
        // circle ring and filled circle of radius 6
        assertEquals(2, px(106, 40));
        assertEquals(2, px(100, 34));
        assertEquals(0, px(103, 40));
        assertEquals(2, px(133, 40));
        assertEquals(0, px(130, 47));
        // eraser
        assertEquals(20, px(0, 0));
        assertEquals(20, px(2, 0));
        assertEquals(2, px(1, 1));
    }
}
