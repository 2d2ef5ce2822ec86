// Stand-in for Minecraft's net.minecraft.world.phys.shapes.CollisionContext, so the mod runs here without the game.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    CollisionContext EMPTY = new CollisionContext() { };
}
