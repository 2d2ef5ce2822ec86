/*
 * Exercises flag poles and blank flags through the host Game: the pole's TOP and BOTTOM states,
 * the grid preview that FlagPlacementClient runs after a pole is used with flags in hand, the
 * PlaceGridPacket whose requests the server refuses or fills, flags dropping when unsupported, and
 * sneak-use placement. Helpers read counts on the server side, namely block entities and the held
 * stack size. They compare block states on both the server and the client level, so each check
 * also covers what reached the client. Every test starts from a new world, and most put a pole at
 * the origin.
 */
package com.solratro;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solratro.client.FlagPlacementClient;

import host.Game;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PoleAndGridTest {
    private static final BlockPos POLE = new BlockPos(0, 0, 0);
    private final Game game = Game.get();

    @BeforeEach
    void newWorld() {
        game.newWorld();
    }

    private static BlockState flag(Direction facing) {
        return SolraTro.BLANK_FLAG.get().m_49966_().m_61124_(SolraTro.FACING, facing);
    }

    /**
     * Counts every block entity on the server. A pole placed alone leaves this at 0, so here it
     * counts flags.
     */
    private int flags() {
        return game.server.level.blockEntities().size();
    }

    /**
     * The server-side stack count that the tests read after each placement, for example 16 held, a
     * 2×2 grid placed, 12 left.
     */
    private int held() {
        return game.server.player.m_21205_().m_41613_();
    }

    private void holdFlags(int count) {
        game.hold(SolraTro.BLANK_FLAG_ITEM.get(), count);
    }

    private void send(int minAlong, int maxAlong, int minY, int maxY) {
        // Bounds are inclusive offsets from the pole, and on the east side along maps to +x. For
        // example, send(1, 3, 0, 1) asks for x 1..3 by y 0..1, which is six cells.
        FlagNetwork.CHANNEL.sendToServer(new FlagNetwork.PlaceGridPacket(POLE, minAlong, maxAlong, minY, maxY, Direction.EAST.ordinal()));
    }

    private void assertOnBothSides(BlockState state, int x, int y, int z) {
        for (Level level : List.of(game.server.level, game.client.f_91073_)) {
            // The message names the coordinates that differed.
            assertEquals(state, level.m_8055_(new BlockPos(x, y, z)), x + " " + y + " " + z);
        }
    }

    private void assertPole(int y, boolean top, boolean bottom) {
        assertOnBothSides(SolraTro.FLAG_POLE.get().m_49966_().m_61124_(FlagPoleBlock.TOP, top).m_61124_(FlagPoleBlock.BOTTOM, bottom), 0, y, 0);
    }

    @Test
    void polesFollowWhatStandsAboveAndBelow() {
        // Using the pole item on the top face of the stone, then on each new pole, stacks three
        // poles at y 0..2 and uses 4 of the 16 items.
        game.place(Blocks.STONE.m_49966_(), new BlockPos(0, -1, 0));
        game.hold(SolraTro.FLAG_POLE_ITEM.get(), 16);
        for (int y = -1; y < 2; y++) {
            game.use(new BlockPos(0, y, 0), Direction.UP);
        }
        // BOTTOM is set on the lowest pole even though stone lies below it, so BOTTOM tracks
        // whether a pole is below, and TOP tracks whether one is above.
        assertPole(0, false, true);
        assertPole(1, false, false);
        assertPole(2, true, false);
        // Removing the middle pole leaves both neighbours as single pieces, with TOP and BOTTOM
        // both set.
        game.breakBlock(new BlockPos(0, 1, 0));
        assertPole(0, true, true);
        assertPole(2, true, true);
        // Using the top face of the lowest pole fills the gap at y 1, and both neighbours become
        // an end again.
        game.use(POLE, Direction.UP);
        assertPole(0, false, true);
        assertPole(1, false, false);
        assertPole(2, true, false);
        // 16 items held, with four poles placed in all, leaves 12.
        assertEquals(12, held());
    }

    @Test
    void gridIsPreviewedSizedAndPlacedByLeftClick() {
        game.place(SolraTro.FLAG_POLE.get().m_49966_(), POLE);
        holdFlags(16);
        // Using the pole's east face while holding flags starts the preview on that side.
        game.use(POLE, Direction.EAST);
        assertTrue(FlagPlacementClient.isActive());
        // Aiming at (2,1,0) and ticking once sizes the preview to along 1..2 and y 0..1.
        game.aim(new BlockPos(2, 1, 0), Direction.SOUTH);
        game.tick();
        List<MultiBufferSource.Vertex> lines = game.renderFrame(0).drawn.get(RenderType.m_110504_());
        // two boxes of 12 edges, drawn at one stage only
        assertEquals(48, lines.size());
        // The lines span blocks x 1..3 and y 0..2, pushed out 0.006 on each side: 1 − 0.006 =
        // 0.994 and 3 + 0.006 = 3.006.
        assertEquals(0.994, lines.stream().mapToDouble(MultiBufferSource.Vertex::x).min().getAsDouble(), 1e-4);
        assertEquals(3.006, lines.stream().mapToDouble(MultiBufferSource.Vertex::x).max().getAsDouble(), 1e-4);
        assertEquals(-0.006, lines.stream().mapToDouble(MultiBufferSource.Vertex::y).min().getAsDouble(), 1e-4);
        assertEquals(2.006, lines.stream().mapToDouble(MultiBufferSource.Vertex::y).max().getAsDouble(), 1e-4);
        // Previewing places nothing.
        assertEquals(0, flags());

        // A left click while previewing must be consumed. It places the grid, ends the preview and
        // stops the lines from being drawn.
        assertTrue(game.leftClick());
        assertFalse(FlagPlacementClient.isActive());
        assertNull(game.renderFrame(0).drawn.get(RenderType.m_110504_()));
        assertEquals(4, flags());
        // Four new flags take four of the 16 items.
        assertEquals(12, held());
        for (int y = 0; y < 2; y++) {
            for (int x = 1; x < 3; x++) {
                assertOnBothSides(flag(Direction.EAST), x, y, 0);
                // Read from the client level, so the flag sizes also reached the client.
                FlagBlockEntity tile = (FlagBlockEntity) game.client.f_91073_.m_7702_(new BlockPos(x, y, 0));
                assertEquals(84, tile.getWidth());
                assertEquals(84, tile.getHeight());
            }
        }
    }

    @Test
    void placeGridRefusalsLeaveTheWorldUnchanged() {
        game.place(SolraTro.FLAG_POLE.get().m_49966_(), POLE);
        game.place(Blocks.STONE.m_49966_(), new BlockPos(2, 1, 0));
        holdFlags(64);
        // too wide, too high, a stone cell, no cell beside the pole (along, then up)
        int[][] refused = { { 1, 17, 0, 0 }, { 1, 1, 0, 16 }, { 1, 2, 0, 1 }, { 2, 3, 0, 0 }, { 1, 1, 1, 2 } };
        for (int[] grid : refused) {
            send(grid[0], grid[1], grid[2], grid[3]);
            assertEquals(0, flags(), Arrays.toString(grid));
        }
        // Refused requests take no items.
        assertEquals(64, held());
        // Holding poles instead of flags refuses the request and changes nothing.
        game.hold(SolraTro.FLAG_POLE_ITEM.get(), 64);
        send(1, 1, 0, 0);
        assertEquals(0, flags());
        assertEquals(64, held());
        // One flag held against a two-cell request refuses the whole request, and it does not
        // place a partial grid.
        holdFlags(1);
        send(1, 2, 0, 0);
        assertEquals(0, flags());
        // The limit on the player's distance lies between x 8.5 and 8.6 for this cell: 8.6 is
        // refused, and 8.5 places the flag and takes the last item.
        game.move(8.6, 0.5, 0.5);
        send(1, 1, 0, 0);
        assertEquals(0, flags());
        assertEquals(1, held());
        game.move(8.5, 0.5, 0.5);
        send(1, 1, 0, 0);
        assertOnBothSides(flag(Direction.EAST), 1, 0, 0);
        assertEquals(0, held());
    }

    @Test
    void placeGridTakesOneItemPerNewFlag() {
        game.place(SolraTro.FLAG_POLE.get().m_49966_(), POLE);
        holdFlags(16);
        // Two new cells take two items: 16 → 14.
        send(1, 2, 0, 0);
        assertEquals(14, held());
        // Along 1..3 by y 0..1 is 6 cells, and 2 of them already hold east flags, so only 4 items
        // are taken: 14 → 10.
        send(1, 3, 0, 1);
        assertEquals(10, held());
        // In creative, 8 cells with 6 already filled add 2 flags and take no items.
        game.creative(true);
        send(1, 4, 0, 1);
        assertEquals(10, held());
        assertEquals(8, flags());
        for (int x = 1; x < 5; x++) {
            assertOnBothSides(flag(Direction.EAST), x, 0, 0);
            assertOnBothSides(flag(Direction.EAST), x, 1, 0);
        }
        // A flag facing north takes the cell at x 5. Asking for 1..6 then refuses the whole
        // request, so x 6 stays air and the count stays at 8 + 1 = 9.
        game.place(flag(Direction.NORTH), new BlockPos(5, 0, 0));
        send(1, 6, 0, 0);
        assertEquals(9, flags());
        assertOnBothSides(Blocks.AIR.m_49966_(), 6, 0, 0);
    }

    private static int[] range() {
        // Reads the preview range in the order {minAlong, maxAlong, minY, maxY}, the same order as
        // send's arguments.
        return new int[] { FlagPlacementClient.minAlong(), FlagPlacementClient.maxAlong(), FlagPlacementClient.minY(), FlagPlacementClient.maxY() };
    }

    @Test
    void previewClampsTo16By16AndEndsWhenFlagsAreNoLongerHeld() {
        game.place(SolraTro.FLAG_POLE.get().m_49966_(), POLE);
        // Creative mode lets one held flag fill all 16 × 16 = 256 cells.
        game.creative(true);
        holdFlags(1);
        game.use(POLE, Direction.EAST);
        // Aiming at along 17 and height 16 clamps the range to along 1..16 and y 0..15.
        game.aim(new BlockPos(17, 16, 0), Direction.SOUTH);
        game.tick();
        assertArrayEquals(new int[] { 1, 16, 0, 15 }, range());
        assertTrue(game.leftClick());
        assertEquals(256, flags());

        // On the west side along runs negative, and aiming below the pole makes y run down from
        // the pole's row, so a clamp gives −16..−1 and −15..0.
        game.use(POLE, Direction.WEST);
        game.aim(new BlockPos(-17, -16, 0), Direction.SOUTH);
        game.tick();
        assertTrue(FlagPlacementClient.isActive());
        assertArrayEquals(new int[] { -16, -1, -15, 0 }, range());
        // Once a pole item is held instead of flags, the next tick ends the preview. The left
        // click is then not consumed and places nothing.
        game.hold(SolraTro.FLAG_POLE_ITEM.get(), 1);
        game.tick();
        assertFalse(FlagPlacementClient.isActive());
        assertFalse(game.leftClick());
        assertEquals(256, flags());
    }

    @Test
    void previewSizesToTheTargetedBlockAndKeepsItsRangeOnAMiss() {
        game.place(SolraTro.FLAG_POLE.get().m_49966_(), POLE);
        holdFlags(16);
        game.use(POLE, Direction.EAST);
        // The range reaches the targeted block itself, not the cell beyond the hit face, so the
        // east face of (2,1,0) still gives along 1..2.
        game.aim(new BlockPos(2, 1, 0), Direction.EAST);
        game.tick();
        assertArrayEquals(new int[] { 1, 2, 0, 1 }, range());
        game.aim(new BlockPos(3, 2, 0), Direction.UP);
        game.tick();
        assertArrayEquals(new int[] { 1, 3, 0, 2 }, range());
        // A hit result built with m_82426_ leaves the range as the last tick set it.
        game.client.f_91077_ = BlockHitResult.m_82426_(new Vec3(9.5, 4.5, 0.5), Direction.WEST, new BlockPos(9, 4, 0));
        game.tick();
        assertArrayEquals(new int[] { 1, 3, 0, 2 }, range());
    }

    @Test
    void flagFallsWhenNothingBesideHoldsIt() {
        BlockPos otherPole = new BlockPos(0, 0, 3);
        // The second pole at z 3 holds a flag at (1,0,3), which has a further flag beside it at
        // (1,0,4).
        game.place(SolraTro.FLAG_POLE.get().m_49966_(), POLE);
        game.place(SolraTro.FLAG_POLE.get().m_49966_(), otherPole);
        game.place(flag(Direction.EAST), new BlockPos(1, 0, 0));
        game.place(flag(Direction.EAST), new BlockPos(1, 0, 3));
        game.place(flag(Direction.EAST), new BlockPos(1, 0, 4));
        game.breakBlock(POLE);
        game.breakBlock(otherPole);
        // Without its pole, the flag at (1,0,0) drops. The pair at z 3 and z 4 stays, because each
        // counts as the other's support.
        assertOnBothSides(Blocks.AIR.m_49966_(), 1, 0, 0);
        assertOnBothSides(flag(Direction.EAST), 1, 0, 3);
        assertEquals(2, flags());
    }

    @Test
    void sneakUseOnAFlagSideAddsOneBesideIt() {
        game.place(SolraTro.FLAG_POLE.get().m_49966_(), POLE);
        game.place(flag(Direction.EAST), new BlockPos(1, 0, 0));
        holdFlags(16);
        game.sneak(true);
        // Sneak-using the south face of a flag adds an east flag at (1,0,1), and both returned
        // results must consume the action.
        InteractionResult[] results = game.use(new BlockPos(1, 0, 0), Direction.SOUTH);
        assertTrue(results[0].consumesAction() && results[1].consumesAction());
        assertOnBothSides(flag(Direction.EAST), 1, 0, 1);
        assertEquals(2, flags());
        assertEquals(15, held());
    }

    private void assertRefused(BlockPos pos, Direction face) {
        // Both returned results must be FAIL, and the failure message names the face used.
        assertArrayEquals(new Object[] { InteractionResult.FAIL, InteractionResult.FAIL }, game.use(pos, face), face.toString());
    }

    @Test
    void blankFlagRefusesVerticalFacesBlockedTargetsAndOtherSupports() {
        game.place(SolraTro.FLAG_POLE.get().m_49966_(), POLE);
        // A second pole above the first gives a cell above the flag a pole behind it, so the UP
        // refusal below comes from the face alone.
        game.place(SolraTro.FLAG_POLE.get().m_49966_(), POLE.m_7494_());
        game.place(flag(Direction.EAST), new BlockPos(1, 0, 0));
        game.place(Blocks.STONE.m_49966_(), new BlockPos(1, 0, -1));
        game.place(Blocks.STONE.m_49966_(), new BlockPos(0, 0, 1));
        holdFlags(16);
        game.sneak(true);
        // each target would survive: a pole behind it or an east flag beside it
        assertRefused(new BlockPos(1, 0, 0), Direction.UP);
        assertRefused(new BlockPos(1, 0, 0), Direction.NORTH);
        // The target (1,0,1) sits beside an east flag, but the clicked block is stone, so it is
        // refused.
        assertRefused(new BlockPos(0, 0, 1), Direction.EAST);
        assertEquals(1, flags());
        assertEquals(16, held());
        // The refused NORTH use must not replace the stone that blocks its target.
        assertOnBothSides(Blocks.STONE.m_49966_(), 1, 0, -1);
    }
}
