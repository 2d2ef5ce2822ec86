/*
 * A pole block shaped as a thin central column, with TOP and BOTTOM states that record whether the
 * block above or below is not another pole of this block. The states are computed when the pole is
 * placed and recomputed when its upper or lower neighbour changes. Both shape methods return the
 * same column.
 */
package com.solratro;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class FlagPoleBlock extends Block {
    /**
     * TOP is true when the position above does not hold this block, and BOTTOM is true likewise
     * for the position below.
     */
    public static final BooleanProperty TOP = BooleanProperty.m_61465_("top");
    public static final BooleanProperty BOTTOM = BooleanProperty.m_61465_("bottom");
    /**
     * The column spans 7..9 on x and z and 0..16 on y: a 2 by 2 post through the block's centre.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(7, 0, 7, 9, 16, 9);

    public FlagPoleBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Both states default to true, which matches a pole with no pole above or below it.
        m_49959_(m_49966_().m_61124_(TOP, true).m_61124_(BOTTOM, true));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be added here before m_61124_ can set them on any state.
        builder.m_61104_(TOP, BOTTOM);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // When two poles are stacked, the lower one gets TOP false and the upper one gets BOTTOM
        // false.
        return m_49966_()
                .m_61124_(TOP, !context.m_43725_().m_8055_(context.m_8083_().m_7494_()).m_60713_(this))
                .m_61124_(BOTTOM, !context.m_43725_().m_8055_(context.m_8083_().m_7495_()).m_60713_(this));
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Changes from horizontal neighbours cannot affect either state, so the state is returned
        // as it is.
        if (direction != Direction.UP && direction != Direction.DOWN) {
            return state;
        }
        // Both vertical neighbours are read again rather than only the one that changed, so TOP
        // and BOTTOM always match the current column.
        boolean top = !level.m_8055_(pos.m_7494_()).m_60713_(this);
        boolean bottom = !level.m_8055_(pos.m_7495_()).m_60713_(this);
        return state.m_61124_(TOP, top).m_61124_(BOTTOM, bottom);
    }
}
