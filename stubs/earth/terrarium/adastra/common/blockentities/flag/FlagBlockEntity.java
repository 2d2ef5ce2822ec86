// Stand-in for Ad Astra's flag block entity, so the mod runs here without Ad Astra: it holds what the
// flag shows.
package earth.terrarium.adastra.common.blockentities.flag;

import earth.terrarium.adastra.common.blockentities.flag.content.UrlContent;
import earth.terrarium.adastra.common.blocks.FlagBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class FlagBlockEntity extends net.minecraft.world.level.block.entity.BlockEntity {
    public static final BlockEntityType<FlagBlockEntity> TYPE = BlockEntityType.Builder.m_155273_(FlagBlockEntity::new, FlagBlock.INSTANCE).m_58966_(null);
    private UrlContent content;

    public FlagBlockEntity(BlockPos pos, BlockState state) {
        super(TYPE, pos, state);
    }

    public void setContent(UrlContent content) {
        this.content = content;
        m_6596_();
    }

    public UrlContent getContent() {
        return content;
    }
}
