// Stand-in for Minecraft's Level, so the mod runs here without the game: block states kept in a map
// (air elsewhere), block entities created for entity blocks, neighbours' shapes updated on a change,
// and, on the server, the positions to send to the client collected for the host to deliver.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Level implements LevelAccessor {
    public final boolean f_46443_;
    public final RandomSource f_46441_ = new RandomSource(42L);
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    /** Server side: positions whose state and block entity the clients must be sent. */
    public final Set<BlockPos> pendingSync = new LinkedHashSet<>();
    private long gameTime;

    public Level(boolean clientSide) {
        this.f_46443_ = clientSide;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return states.getOrDefault(pos, Blocks.AIR.m_49966_());
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        pos = pos.m_7949_();
        if (!m_46739_(pos)) {
            return false;
        }
        BlockState old = m_8055_(pos);
        if (old.equals(state)) {
            return false;
        }
        if (state.m_60713_(Blocks.AIR)) {
            states.remove(pos);
        } else {
            states.put(pos, state);
        }
        BlockEntity blockEntity = blockEntities.get(pos);
        if (old.m_60734_() != state.m_60734_()) {
            blockEntities.remove(pos);
            if (state.m_60734_() instanceof EntityBlock entityBlock) {
                addBlockEntity(entityBlock.m_142194_(pos, state));
            }
        } else if (blockEntity != null) {
            blockEntity.setBlockState(state);
        }
        if ((flags & 2) != 0) {
            markForSync(pos);
        }
        // Flag 16 would mean the neighbours' shapes are known already.
        if ((flags & 16) == 0) {
            for (Direction direction : Direction.values()) {
                BlockPos neighbourPos = pos.m_121945_(direction);
                BlockState neighbour = m_8055_(neighbourPos);
                BlockState updated = neighbour.m_60734_().m_7417_(neighbour, direction.m_122424_(), state, this, neighbourPos, pos);
                if (!updated.equals(neighbour)) {
                    m_7731_(neighbourPos, updated, flags & ~1);
                }
            }
        }
        return true;
    }

    private void addBlockEntity(BlockEntity blockEntity) {
        // The game refuses a block entity whose type does not belong to the block.
        if (!blockEntity.getType().isValid(blockEntity.m_58900_())) {
            throw new IllegalStateException("Block entity " + blockEntity.getType() + " is invalid for " + blockEntity.m_58900_()
                    + " at " + blockEntity.m_58899_());
        }
        blockEntity.setLevel(this);
        blockEntities.put(blockEntity.m_58899_(), blockEntity);
    }

    /** Neighbours hear of the change; no block here reacts to it beyond its shape update. */
    public void m_6289_(BlockPos pos, Block block) {
    }

    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        markForSync(pos);
    }

    private void markForSync(BlockPos pos) {
        if (!f_46443_) {
            pendingSync.add(pos.m_7949_());
        }
    }

    /** The whole stand-in world is loaded. */
    public boolean m_46805_(BlockPos pos) {
        return m_46739_(pos);
    }

    public boolean m_46749_(BlockPos pos) {
        return m_46739_(pos);
    }

    public boolean m_46739_(BlockPos pos) {
        return pos.m_123342_() >= -64 && pos.m_123342_() < 320
                && Math.abs(pos.m_123341_()) < 30_000_000 && Math.abs(pos.m_123343_()) < 30_000_000;
    }

    public long m_46467_() {
        return gameTime;
    }

    public void tick() {
        gameTime++;
    }

    public Map<BlockPos, BlockEntity> blockEntities() {
        return blockEntities;
    }
}
