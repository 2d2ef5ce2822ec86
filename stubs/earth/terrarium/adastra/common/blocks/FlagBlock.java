// Stand-in for Ad Astra's flag block, so the mod runs here without Ad Astra.
package earth.terrarium.adastra.common.blocks;

import earth.terrarium.adastra.common.blockentities.flag.FlagBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class FlagBlock extends Block implements EntityBlock {
    public static final FlagBlock INSTANCE = new FlagBlock();

    private FlagBlock() {
        super(new BlockBehaviour.Properties().m_60955_());
        name = "ad_astra:flag";
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new FlagBlockEntity(pos, state);
    }
}
