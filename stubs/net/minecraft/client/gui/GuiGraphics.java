// Stand-in for Minecraft's GuiGraphics, so the mod runs here without the game: it paints into an image
// (fills, outlines, lines and text), with the pose's translate and scale applied, that can be saved as PNG.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public final BufferedImage image;
    private final PoseStack pose = new PoseStack();

    /** Paints a GUI of the given size at the window's GUI scale. */
    public GuiGraphics(int guiWidth, int guiHeight, double guiScale) {
        image = new BufferedImage((int) Math.ceil(guiWidth * guiScale), (int) Math.ceil(guiHeight * guiScale), BufferedImage.TYPE_INT_ARGB);
        // The GUI scale goes onto the pose here, so the pose does not start as identity; the game
        // applies the scale through the projection matrix instead.
        pose.m_85841_((float) guiScale, (float) guiScale, 1.0F);
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        Matrix4f matrix = pose.m_85850_().m_252922_();
        Vector3f a = matrix.transformPosition(new Vector3f(Math.min(x1, x2), Math.min(y1, y2), 0));
        Vector3f b = matrix.transformPosition(new Vector3f(Math.max(x1, x2), Math.max(y1, y2), 0));
        // Only the bounding box of the transformed corners is filled, so a rotated pose still
        // gives an axis-aligned rectangle, unlike the game's transformed quad.
        int left = Math.max(0, Math.round(Math.min(a.x, b.x)));
        int top = Math.max(0, Math.round(Math.min(a.y, b.y)));
        int right = Math.min(image.getWidth(), Math.round(Math.max(a.x, b.x)));
        int bottom = Math.min(image.getHeight(), Math.round(Math.max(a.y, b.y)));
        int alpha = argb >>> 24;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                image.setRGB(x, y, blend(image.getRGB(x, y), argb, alpha));
            }
        }
    }

    private static int blend(int under, int over, int alpha) {
        int r = ((over >> 16 & 255) * alpha + (under >> 16 & 255) * (255 - alpha)) / 255;
        int g = ((over >> 8 & 255) * alpha + (under >> 8 & 255) * (255 - alpha)) / 255;
        int b = ((over & 255) * alpha + (under & 255) * (255 - alpha)) / 255;
        int a = Math.min(255, alpha + (under >>> 24) * (255 - alpha) / 255);
        return a << 24 | r << 16 | g << 8 | b;
    }

    public void m_280637_(int x, int y, int width, int height, int argb) {
        m_280509_(x, y, x + width, y + 1, argb);
        m_280509_(x, y + height - 1, x + width, y + height, argb);
        m_280509_(x, y + 1, x + 1, y + height - 1, argb);
        m_280509_(x + width - 1, y + 1, x + width, y + height - 1, argb);
    }

    public void m_280656_(int x1, int x2, int y, int argb) {
        m_280509_(Math.min(x1, x2), y, Math.max(x1, x2) + 1, y + 1, argb);
    }

    public void m_280315_(int x, int y1, int y2, int argb) {
        m_280509_(x, Math.min(y1, y2) + 1, x + 1, Math.max(y1, y2), argb);
    }

    public int m_280488_(Font font, String text, int x, int y, int argb) {
        return drawString(font, text, x, y, argb, true);
    }

    public int m_280614_(Font font, Component text, int x, int y, int rgb, boolean shadow) {
        return drawString(font, text.getString(), x, y, rgb, shadow);
    }

    public void m_280137_(Font font, String text, int x, int y, int argb) {
        drawString(font, text, x - font.width(text) / 2, y, argb, true);
    }

    private int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        // As in the game, a colour without alpha is drawn opaque.
        if ((color & 0xFC000000) == 0) {
            color |= 0xFF000000;
        }
        if (shadow) {
            paintText(text, x + 1, y + 1, (color & 0xFCFCFC) >> 2 | color & 0xFF000000);
        }
        paintText(text, x, y, color);
        return x + font.width(text) + (shadow ? 1 : 0);
    }

    private void paintText(String text, int x, int y, int argb) {
        Matrix4f m = pose.m_85850_().m_252922_();
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        // Text is drawn with an AWT monospaced font and only the 2D part of the pose, not with the
        // game's glyph font.
        g.setTransform(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
        g.setFont(Font.AWT);
        g.setColor(new Color(argb, true));
        g.drawString(text, x, y + 8);
        g.dispose();
    }
}
