// Stand-in for Minecraft's BlockPlaceContext, so the mod runs here without the game: the position is
// the clicked block when it can be replaced, else the one beside it on the clicked face.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockPlaceContext extends UseOnContext {
    public BlockPlaceContext(UseOnContext context) {
        super(context);
    }

    @Override
    public BlockPos m_8083_() {
        BlockPos clicked = super.m_8083_();
        return m_43725_().m_8055_(clicked).m_247087_() ? clicked : clicked.m_121945_(m_43719_());
    }

    public Direction m_8125_() {
        return m_43723_() == null ? Direction.NORTH : m_43723_().facing;
    }
}
