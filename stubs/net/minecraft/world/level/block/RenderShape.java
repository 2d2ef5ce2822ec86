// Stand-in for Minecraft's RenderShape, so the mod runs here without the game.
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE, MODEL, ENTITYBLOCK_ANIMATED
}
