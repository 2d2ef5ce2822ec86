// Stand-in for Minecraft's net.minecraft.world.phys.shapes.Shapes, so the mod runs here without the game.
package net.minecraft.world.phys.shapes;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(null);

    private Shapes() {
    }

    public static VoxelShape m_83040_() {
        return EMPTY;
    }
}
