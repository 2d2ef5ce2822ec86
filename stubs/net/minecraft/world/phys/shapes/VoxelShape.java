// Stand-in for Minecraft's net.minecraft.world.phys.shapes.VoxelShape, so the mod runs here without the game:
// one box in block units, or none.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public final class VoxelShape {
    public final AABB box;

    public VoxelShape(AABB box) {
        this.box = box;
    }
}
