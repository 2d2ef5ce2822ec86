// Stand-in for Minecraft's BlockItem, so the mod runs here without the game: using it on a block face
// places its block there, as the game does.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        BlockPlaceContext place = new BlockPlaceContext(context);
        Level level = place.m_43725_();
        if (!level.m_8055_(place.m_8083_()).m_247087_()) {
            return InteractionResult.FAIL;
        }
        BlockState state = m_5965_(place);
        if (state == null || !m_40610_(place, state)) {
            return InteractionResult.FAIL;
        }
        // Only the server sets the block and shrinks the stack in this stub, while the game does
        // both on each side.
        if (!level.f_46443_) {
            level.m_7731_(place.m_8083_(), state, 11);
            Player player = place.m_43723_();
            if (player == null || !player.m_150110_().f_35937_) {
                place.m_43722_().m_41774_(1);
            }
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    protected BlockState m_5965_(BlockPlaceContext context) {
        return block.m_5573_(context);
    }

    protected boolean m_40610_(BlockPlaceContext context, BlockState state) {
        // The game also checks that no entity stands in the block's way, which this stub skips.
        return !m_6652_() || state.m_60710_(context.m_43725_(), context.m_8083_());
    }

    protected boolean m_6652_() {
        return true;
    }
}
