// Stand-in for Mojang's window, so the mod runs here without the game: a fixed window size and GUI scale.
package net.minecraft.client;

public class Window {
    public final int width;
    public final int height;
    private final double guiScale;

    public Window(int width, int height, double guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public double m_85449_() {
        return guiScale;
    }

    public int getGuiScaledWidth() {
        return (int) Math.ceil(width / guiScale);
    }

    public int getGuiScaledHeight() {
        return (int) Math.ceil(height / guiScale);
    }
}
