// Stand-in for Minecraft's Abilities, so the mod runs here without the game.
package net.minecraft.world.entity.player;

public class Abilities {
    /** Creative mode: placing costs no items. */
    public boolean f_35937_;
}
