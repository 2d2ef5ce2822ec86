// Stand-in for Minecraft's Blocks, so the mod runs here without the game: the vanilla blocks the mod names.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    public static final Block AIR = named(new Block(new BlockBehaviour.Properties().m_60910_()), "minecraft:air");
    public static final Block f_50041_ = named(new Block(new BlockBehaviour.Properties().m_60978_(0.8F)), "minecraft:white_wool");
    public static final Block f_50183_ = named(new Block(new BlockBehaviour.Properties().m_60978_(5.0F)), "minecraft:iron_bars");
    /** Ground to build on. */
    public static final Block STONE = named(new Block(new BlockBehaviour.Properties().m_60978_(1.5F)), "minecraft:stone");

    private Blocks() {
    }

    private static Block named(Block block, String name) {
        block.name = name;
        return block;
    }
}
