/*
 * Exercises FlagBlockEntity's tile data end to end: how painted cells and the pole strip become
 * coloured quads, break particles, NBT save and load, client sync, the size limits kept on load
 * and in setTileData, the lock set by finishing, and the merging of cells into RenderRect runs. It
 * also covers FlagGroup, which gathers same-facing blank flags in one plane, and
 * ConnectedFlagCanvas, which sizes one canvas for a group and splits it back into per-tile data.
 * world() puts a pole at POLE before every test; flag and grid add east-facing blank flags beside
 * it, and paint writes tile data on the server thread.
 */
package com.solratro;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solratro.client.ConnectedFlagCanvas;

import host.Game;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FlagTileTest {
    private static final BlockPos POLE = new BlockPos(0, 0, 0);
    private static final BlockPos FLAG = new BlockPos(1, 0, 0);
    private final Game game = Game.get();

    @BeforeEach
    void world() {
        game.newWorld();
        // Stone goes under POLE so that using the pole item on its top face puts the pole at POLE,
        // which the rendering and canvas tests later remove.
        game.place(Blocks.STONE.m_49966_(), POLE.m_7495_());
        game.hold(Game.item("solratro:flag_pole"), 4);
        game.use(POLE.m_7495_(), Direction.UP);
    }

    private void flag(BlockPos pos) {
        game.place(SolraTro.BLANK_FLAG.get().m_49966_().m_61124_(SolraTro.FACING, Direction.EAST), pos);
    }

    private void grid(int maxAlong, int maxY) {
        game.hold(Game.item("solratro:blank_flag"), 16);
        // Lays a grid of blank flags east of the pole; grid(2, 1) gives the four flags at x 1..2,
        // y 0..1.
        FlagNetwork.CHANNEL.sendToServer(new FlagNetwork.PlaceGridPacket(POLE, 1, maxAlong, 0, maxY, Direction.EAST.ordinal()));
    }

    private static FlagBlockEntity tile(Level level, BlockPos pos) {
        return (FlagBlockEntity) level.m_7702_(pos);
    }

    private void paint(BlockPos pos, int w, int h, byte[] px, int cw, int ch, byte[] cp, boolean finish) {
        game.onServer(() -> {
            FlagBlockEntity be = tile(game.server.level, pos);
            // Writes on the server thread, then notifies the level with the unchanged state and
            // flags 3 before any test reads the client's copy.
            be.setTileData(w, h, px, cw, ch, cp, finish);
            game.server.level.m_7260_(pos, be.m_58900_(), be.m_58900_(), 3);
        });
    }

    private static byte[] fill(int n, int value) {
        byte[] data = new byte[n];
        java.util.Arrays.fill(data, (byte) value);
        return data;
    }

    private static List<MultiBufferSource.Vertex> drawn(MultiBufferSource.BufferSource frame) {
        // All quads must share one render type whose texture is the plain white image, so each
        // cell's colour comes from its vertices.
        assertEquals(1, frame.drawn.size());
        RenderType type = frame.drawn.keySet().iterator().next();
        assertEquals(new ResourceLocation("solratro", "textures/misc/white.png"), type.texture);
        return frame.drawn.get(type);
    }

    private static long count(List<MultiBufferSource.Vertex> vertices, int rgb) {
        // Masks off alpha so only the RGB part of each vertex colour is compared.
        return vertices.stream().filter(v -> (v.argb() & 0xFFFFFF) == rgb).count();
    }

    @Test
    void paintedFlagRendersItsRectanglesAndPoleSleeve() {
        flag(FLAG);
        // A 2×2 tile {2, 2, 12, 20} with a 1×2 strip of 12s: the two 2s merge into one red quad,
        // the 12 makes one blue quad, 20 draws nothing, and the strip adds one more blue quad, 3
        // quads or 12 vertices.
        paint(FLAG, 2, 2, new byte[] { 2, 2, 12, 20 }, 1, 2, new byte[] { 12, 12 }, false);
        List<MultiBufferSource.Vertex> withPole = drawn(game.renderBlockEntity(FLAG, 0));
        assertEquals(12, withPole.size());
        assertEquals(4, count(withPole, 0xEF2929));
        assertEquals(8, count(withPole, 0x3B6FEA));
        // Only the strip quad reaches toward the pole, and only its two near-side vertices lie
        // below x 0.9.
        assertEquals(2, withPole.stream().filter(v -> v.x() < 0.9f).count());

        // the flag beside it holds it up once the pole is gone
        flag(FLAG.m_121945_(Direction.SOUTH));
        game.place(Blocks.AIR.m_49966_(), POLE);
        // Without the pole the strip quad is gone: 8 vertices remain, all within x 0.99 to 2.01.
        List<MultiBufferSource.Vertex> without = drawn(game.renderBlockEntity(FLAG, 0));
        assertEquals(8, without.size());
        assertEquals(4, count(without, 0xEF2929));
        assertEquals(4, count(without, 0x3B6FEA));
        assertTrue(without.stream().allMatch(v -> v.x() > 0.99f && v.x() < 2.01f));
    }

    @Test
    void breakingPaintedFlagBurstsDustOfItsColours() {
        flag(FLAG);
        // An 8×8 tile all set to 2, which renders as 0xEF2929, about (0.94, 0.16, 0.16) as RGB
        // fractions; each dust particle's colour must be near that.
        paint(FLAG, 8, 8, fill(64, 2), 0, 0, null, false);
        List<ParticleEngine.Particle> particles = game.breakBlock(FLAG);
        // The burst count may vary anywhere from 18 to 36.
        assertTrue(particles.size() >= 18 && particles.size() <= 36, "particles: " + particles.size());
        for (ParticleEngine.Particle particle : particles) {
            DustParticleOptions dust = (DustParticleOptions) particle.options();
            assertTrue(dust.color().x > 0.8f && dust.color().y < 0.2f && dust.color().z < 0.2f, "colour " + dust.color());
        }
        // The block must be gone on both sides, and the client must drop its block entity.
        assertTrue(game.server.level.m_8055_(FLAG).m_60713_(Blocks.AIR));
        assertTrue(game.client.f_91073_.m_8055_(FLAG).m_60713_(Blocks.AIR));
        assertNull(game.client.f_91073_.m_7702_(FLAG));
    }

    @Test
    void tileSavesLoadsAndReachesTheClient() {
        flag(FLAG);
        // (byte) 200, stored as -56, must survive save, load and sync unchanged.
        byte[] px = { 1, 2, 3, 4, 5, (byte) 200 };
        byte[] cp = { 7, 8, 9, 10 };
        paint(FLAG, 3, 2, px, 2, 2, cp, true);
        game.onServer(() -> tile(game.server.level, FLAG).setImageUrl("http://127.0.0.1/flag-tile-test.png"));
        FlagBlockEntity server = tile(game.server.level, FLAG);
        // A fresh entity loads what saveWithId produced and must match the server, as must the
        // client's synced copy.
        CompoundTag saved = server.saveWithId();
        FlagBlockEntity loaded = new FlagBlockEntity(FLAG, server.m_58900_());
        loaded.m_142466_(saved);
        for (FlagBlockEntity be : List.of(loaded, tile(game.client.f_91073_, FLAG))) {
            assertEquals(3, be.getWidth());
            assertEquals(2, be.getHeight());
            assertArrayEquals(px, be.getPixelsCopy());
            assertEquals(2, be.getConnectorWidth());
            assertEquals(2, be.getConnectorHeight());
            assertArrayEquals(cp, be.getConnectorPixelsCopy());
            assertTrue(be.isLocked());
            assertEquals("http://127.0.0.1/flag-tile-test.png", be.getImageUrl());
        }
    }

    private static FlagBlockEntity load(int w, int h, byte[] px, int cw, int ch) {
        // Builds a tag with sizes and main pixels only; no connector pixels are stored, so the
        // loaded entity must size that array itself.
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("Width", w);
        tag.m_128405_("Height", h);
        tag.m_128382_("Pixels", px);
        tag.m_128405_("ConnectorWidth", cw);
        tag.m_128405_("ConnectorHeight", ch);
        FlagBlockEntity be = new FlagBlockEntity(FLAG, SolraTro.BLANK_FLAG.get().m_49966_());
        be.m_142466_(tag);
        return be;
    }

    @Test
    void badStoredSizesLoadAsDocumented() {
        // Each pair has a dimension outside 1..168: 200, 169, 0 or -1. Any such value resets both
        // to 168, keeps the 3 stored bytes at the start of a 28224-cell array and zero-fills the
        // rest.
        for (int[] size : new int[][] { { 200, 10 }, { 10, 169 }, { 0, 5 }, { 5, -1 } }) {
            FlagBlockEntity be = load(size[0], size[1], new byte[] { 1, 2, 3 }, 0, 0);
            assertEquals(168, be.getWidth());
            assertEquals(168, be.getHeight());
            assertEquals(168 * 168, be.getPixelCount());
            assertEquals(3, be.getPixelsCopy()[2]);
            assertEquals(0, be.getPixelsCopy()[3]);
        }
        // With valid sizes the pixel array is fitted to width × height: 6 bytes for a 2×2 tile are
        // cut to 4, and 1 byte is padded to 4 with zeros.
        assertArrayEquals(new byte[] { 1, 2, 3, 4 }, load(2, 2, new byte[] { 1, 2, 3, 4, 5, 6 }, 0, 0).getPixelsCopy());
        assertArrayEquals(new byte[] { 9, 0, 0, 0 }, load(2, 2, new byte[] { 9 }, 0, 0).getPixelsCopy());
        // Connector sizes are clamped rather than reset: width 500 to 336 and height 200 to 168,
        // and the connector array is sized to 336 × 168 = 56448 cells.
        FlagBlockEntity big = load(168, 1, new byte[168], 500, 200);
        assertEquals(168, big.getWidth());
        assertEquals(1, big.getHeight());
        assertEquals(336, big.getConnectorWidth());
        assertEquals(168, big.getConnectorHeight());
        assertEquals(336 * 168, big.getConnectorPixelsCopy().length);
        // Negative connector sizes clamp to 0.
        FlagBlockEntity negative = load(1, 1, new byte[1], -4, -1);
        assertEquals(0, negative.getConnectorWidth());
        assertEquals(0, negative.getConnectorHeight());
    }

    @Test
    void setTileDataRefusesBadUpdatesAndFinishLocks() {
        flag(FLAG);
        FlagBlockEntity be = tile(game.server.level, FLAG);
        // The baseline every refusal below must leave intact: 2×1 cells {2, 12} with a 1×1 strip
        // of 5, giving two one-cell RenderRects.
        be.setTileData(2, 1, new byte[] { 2, 12 }, 1, 1, new byte[] { 5 }, false);
        Runnable unchanged = () -> {
            assertEquals(2, be.getWidth());
            assertEquals(1, be.getHeight());
            assertArrayEquals(new byte[] { 2, 12 }, be.getPixelsCopy());
            assertArrayEquals(new byte[] { 5 }, be.getConnectorPixelsCopy());
            assertEquals(List.of(new FlagBlockEntity.RenderRect(0, 0, 1, 1, 2), new FlagBlockEntity.RenderRect(1, 0, 2, 1, 12)),
                    be.getRenderRects());
        };
        unchanged.run();
        byte[] one = { 3 };
        // A width or height of 0 or 169 is refused even when the array length matches.
        for (int[] s : new int[][] { { 0, 1 }, { 1, 0 }, { 169, 1 }, { 1, 169 } }) {
            be.setTileData(s[0], s[1], fill(Math.max(0, s[0] * s[1]), 3), 0, 0, null, false);
        }
        // Further refusals: null pixels, 2 bytes for a 1×1 tile, connector width -1 or 337,
        // connector height 169, 3 bytes for a 2×2 strip, and a 1×1 strip with null bytes.
        be.setTileData(1, 1, null, 0, 0, null, false);
        be.setTileData(1, 1, new byte[2], 0, 0, null, false);
        be.setTileData(1, 1, one, -1, 0, new byte[0], false);
        be.setTileData(1, 1, one, 337, 1, new byte[337], false);
        be.setTileData(1, 1, one, 1, 169, new byte[169], false);
        be.setTileData(1, 1, one, 2, 2, new byte[3], false);
        be.setTileData(1, 1, one, 1, 1, null, false);
        unchanged.run();
        assertFalse(be.isLocked());

        // The largest accepted update: a 168×168 tile with a 336×168 strip, one below each refused
        // limit above.
        be.setTileData(168, 168, fill(168 * 168, 4), 336, 168, new byte[336 * 168], false);
        assertEquals(168, be.getWidth());
        // A 0-wide strip needs no bytes, so null is accepted here with height 5 and the stored
        // strip is empty; finish set to true then locks the tile.
        be.setTileData(1, 1, one, 0, 5, null, true);
        assertArrayEquals(one, be.getPixelsCopy());
        assertEquals(0, be.getConnectorPixelsCopy().length);
        assertTrue(be.isLocked());
        // While locked, both the shorter setTileData form and setData are ignored.
        be.setTileData(2, 1, new byte[] { 2, 12 }, false);
        be.setData(new byte[] { 7 }, false);
        assertArrayEquals(one, be.getPixelsCopy());
        assertTrue(be.isLocked());
    }

    @Test
    void renderRectsMergeRunsRightThenDown() {
        flag(FLAG);
        FlagBlockEntity be = tile(game.server.level, FLAG);
        // Cells merge rightwards into runs, then equal runs merge downwards, with exclusive ends:
        // in rows {5, 5, 20} and {5, 5, 7} the 5s form one rect from (0,0) to (2,2), 20 is skipped
        // and 7 is a single cell.
        be.setTileData(3, 2, new byte[] { 5, 5, 20, 5, 5, 7 }, false);
        assertEquals(List.of(new FlagBlockEntity.RenderRect(0, 0, 2, 2, 5), new FlagBlockEntity.RenderRect(2, 1, 3, 2, 7)),
                be.getRenderRects());
        // Row 0 here is a 2-wide run of 1 but row 1 starts with a 1-wide run, so they stay
        // separate; the last row becomes its own rect with value 200.
        be.setTileData(2, 3, new byte[] { 1, 1, 1, 2, (byte) 200, (byte) 200 }, false);
        assertEquals(List.of(new FlagBlockEntity.RenderRect(0, 0, 2, 1, 1), new FlagBlockEntity.RenderRect(0, 1, 1, 2, 1),
                new FlagBlockEntity.RenderRect(1, 1, 2, 2, 2), new FlagBlockEntity.RenderRect(0, 2, 2, 3, 200)), be.getRenderRects());
    }

    @Test
    void groupCollectsSameFacingFlagsInThePlane() {
        grid(2, 1);
        // Flags placed next to the grid: a south-facing one at (3,0,0), an east-facing one beyond
        // it at (4,0,0), one out of plane at z 1, and an image flag at (3,1,0); none of them must
        // join the group.
        game.place(SolraTro.BLANK_FLAG.get().m_49966_().m_61124_(SolraTro.FACING, Direction.SOUTH), new BlockPos(3, 0, 0));
        flag(new BlockPos(4, 0, 0));
        flag(new BlockPos(1, 0, 1));
        BlockPos image = new BlockPos(3, 1, 0);
        game.place(SolratroMod.FLAG_BLOCK.get().m_49966_().m_61124_(SolraTro.FACING, Direction.EAST), image);
        Level level = game.server.level;
        BlockPos a = new BlockPos(1, 0, 0), b = new BlockPos(2, 0, 0), c = new BlockPos(1, 1, 0), d = new BlockPos(2, 1, 0);
        // The start position comes first in the result; the rest is compared as a set.
        List<BlockPos> group = FlagGroup.collect(level, d);
        assertEquals(d, group.get(0));
        assertEquals(Set.of(a, b, c, d), Set.copyOf(group));
        assertEquals(4, group.size());
        // Collecting from the pole, the image flag or empty air gives an empty list.
        assertEquals(List.of(), FlagGroup.collect(level, POLE));
        assertEquals(List.of(), FlagGroup.collect(level, image));
        assertEquals(List.of(), FlagGroup.collect(level, new BlockPos(5, 0, 0)));

        // Only the exact group, in any order, passes; a missing member, a foreign flag, a
        // duplicate or the empty list fails.
        assertTrue(FlagGroup.isConnectedSubset(level, List.of(b, d, a, c)));
        assertFalse(FlagGroup.isConnectedSubset(level, List.of(a, b, c)));
        assertFalse(FlagGroup.isConnectedSubset(level, List.of(a, b, c, new BlockPos(3, 0, 0))));
        assertFalse(FlagGroup.isConnectedSubset(level, List.of(a, b, c, c)));
        assertFalse(FlagGroup.isConnectedSubset(level, List.of()));
    }

    @Test
    void canvasChoosesResolutionAndSplitsIntoTiles() {
        // The longer side of the group gets 168 cells, split evenly among tiles: 2×1 tiles get 84
        // each, 4×1 get 42, and 3×3 get 56 each way.
        assertArrayEquals(new int[] { 168, 84 }, ConnectedFlagCanvas.chooseResolution(2, 1));
        assertArrayEquals(new int[] { 168, 42 }, ConnectedFlagCanvas.chooseResolution(4, 1));
        assertArrayEquals(new int[] { 168, 168 }, ConnectedFlagCanvas.chooseResolution(3, 3));

        grid(2, 1);
        BlockPos a = new BlockPos(1, 0, 0), b = new BlockPos(2, 0, 0), c = new BlockPos(1, 1, 0), d = new BlockPos(2, 1, 0);
        // A 2×2 group gets a 168×168 canvas, 84 cells per tile; canvas row 0 is the top row of
        // blocks, at y 1.
        ConnectedFlagCanvas canvas = new ConnectedFlagCanvas(game.server.level, FlagGroup.collect(game.server.level, a), Direction.EAST);
        // Cell (84, 0) is the first cell of the upper far tile d, and cell (83, 84) is the last
        // column of row 0 in the lower near tile a.
        canvas.pixels[canvas.index(84, 0)] = 7;
        canvas.pixels[canvas.index(83, 84)] = 5;
        // Every tile gets a 42×84 strip; strip cell (41, 84) falls to a, the lower tile next to
        // the pole, so c's matching cell stays 0.
        canvas.connectorPixels[canvas.connectorIndex(41, 84)] = 9;
        Map<BlockPos, ConnectedFlagCanvas.TileData> split = canvas.splitForSave();
        for (BlockPos p : List.of(a, b, c, d)) {
            ConnectedFlagCanvas.TileData t = split.get(p);
            assertEquals(84, t.width());
            assertEquals(84, t.height());
            assertEquals(42, t.connectorWidth());
            assertEquals(84, t.connectorHeight());
            assertEquals(p.equals(d) ? 7 : 0, t.pixels()[0]);
        }
        assertEquals(5, split.get(a).pixels()[83]);
        assertEquals(0, split.get(b).pixels()[83]);
        assertEquals(0, split.get(c).pixels()[83]);
        assertEquals(9, split.get(a).connectorPixels()[41]);
        assertEquals(0, split.get(c).connectorPixels()[41]);

        game.place(Blocks.AIR.m_49966_(), POLE);
        // With the pole removed, the canvas gives every tile an empty strip.
        ConnectedFlagCanvas noPole = new ConnectedFlagCanvas(game.server.level, List.of(a, b, c, d), Direction.EAST);
        ConnectedFlagCanvas.TileData t = noPole.splitForSave().get(a);
        assertEquals(0, t.connectorWidth());
        assertEquals(0, t.connectorHeight());
        assertEquals(0, t.connectorPixels().length);
    }
}
