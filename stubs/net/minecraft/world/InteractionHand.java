// Stand-in for Minecraft's InteractionHand, so the mod runs here without the game.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
