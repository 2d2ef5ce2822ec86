// Stand-in for Minecraft's BlockEntity, so the mod runs here without the game.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    private final BlockEntityType<?> type;
    private final BlockPos pos;
    private BlockState state;
    private Level level;
    /** Set by setChanged: the level must save this block entity. */
    public boolean changed;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.pos = pos.m_7949_();
        this.state = state;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    public BlockState m_58900_() {
        return state;
    }

    public void setBlockState(BlockState state) {
        this.state = state;
    }

    public BlockPos m_58899_() {
        return pos;
    }

    public Level m_58904_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public void m_6596_() {
        changed = true;
    }

    protected void m_183515_(CompoundTag tag) {
    }

    public void m_142466_(CompoundTag tag) {
    }

    /** What the world saves: the id and the block entity's own data. */
    public final CompoundTag saveWithId() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("id", type.name);
        m_183515_(tag);
        return tag;
    }

    public CompoundTag m_5995_() {
        return new CompoundTag();
    }

    public Packet<ClientGamePacketListener> m_58483_() {
        return null;
    }
}
