// Stand-in for Minecraft's LevelAccessor, so the mod runs here without the game.
package net.minecraft.world.level;

public interface LevelAccessor extends LevelReader {
}
