// Stand-in for Minecraft's net.minecraft.util.Mth, so the mod runs here without the game.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    public static float m_14031_(float value) {
        return (float) Math.sin(value);
    }
}
