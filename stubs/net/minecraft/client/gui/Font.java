// Stand-in for Minecraft's Font, so the mod runs here without the game: a plain monospaced font.
package net.minecraft.client.gui;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class Font {
    public static final java.awt.Font AWT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10);
    public int width(String text) {
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        try {
            return g.getFontMetrics(AWT).stringWidth(text);
        } finally {
            g.dispose();
        }
    }
}
