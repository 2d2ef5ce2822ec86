// Stand-in for Forge's Dist, so the mod runs here without the game.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
