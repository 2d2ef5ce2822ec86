/*
 * A pixel editor for painting a multi-block flag held in a ConnectedFlagCanvas, plus a narrower
 * pole-link strip when the canvas has a pole. The layout is built on a fixed 1000×650 design grid.
 * The layout method fits that grid to the GUI through uiScale and offX/offY; rendering scales by
 * uiScale, and the mouse handlers map points back through mx/my. A left press on a canvas records
 * an anchor cell; brush and eraser paint at once and on every drag, while shape tools only preview
 * until release, when they write into the active pixel array. The side panel picks the color,
 * brush size, tool and canvas, and its finish button sends canvas.splitForSave() through
 * ClientBridge.
 */
package com.solratro.client;

import com.solratro.FlagGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public final class FlagEditorScreen extends Screen {
    /**
     * TRANSPARENT is the byte stored for an empty cell. It is one past the last palette index
     * (COLORS holds indices 0–19), so drawCanvas shows it as a checkerboard rather than a color.
     */
    private static final int DESIGN_W = 1000, DESIGN_H = 650, TRANSPARENT = 20;

        /**
         * ARGB palette indexed by the byte values in the pixel arrays. The panel draws and
         * hit-tests it as five per row in four rows, so only the first 20 entries can be picked.
         */
        private static final int[] COLORS = {
                        0xffffffff, 0xff111111, 0xffef2929, 0xff8f1d1d,
                        0xffff8a1c, 0xffe7b10a, 0xffffd63d, 0xff80c71f,
                        0xff3aa655, 0xff2d6b3a, 0xff19c6c8, 0xff65b8ff,
                        0xff3b6fea, 0xff1e3a8a, 0xff8e44ad, 0xffd13ccf,
                        0xffff66a8, 0xff8b5a2b, 0xff888888, 0xffcfcfcf
        };

        /**
         * Shown as a 4×2 grid; the press handler assumes the same four columns and 30×25 cells.
         */
        private static final int[] BRUSHES = {1, 2, 4, 8, 16, 32, 64, 128};

        /**
         * Only its size and first element are read here; the first element must exist, or
         * group.get(0) throws in the constructor.
         */
        private final List<BlockPos> group;
        private final ConnectedFlagCanvas canvas;
        private int selected = 0;
        private int brushSize = 1;
        private Tool tool = Tool.BRUSH;
        /**
         * dragging is true from a left press on a canvas until the release. startX/startY keep the
         * shape's start or center, but for brush and eraser they advance to the last painted cell
         * on each drag.
         */
        private boolean dragging;
        private int startX, startY;
        /**
         * Selects which pixel buffer and which on-screen rectangle w(), h(), data(), cx and the
         * preview helpers work on.
         */
        private boolean editingConnector;
        private float uiScale = 1f;
        /**
         * Offsets, in design units, that center the 1000×650 layout when the scaled GUI is larger
         * than it.
         */
        private float offX, offY;

        /**
         * Design-space layout; these stay zero until the layout method runs. The connector shares
         * canvasY and drawH with the flag but has its own width.
         */
        private float canvasX, canvasY, drawW, drawH, connectorW, connectorX, panelX, panelW;

    public FlagEditorScreen(Level level, List<BlockPos> group) {
        super(Component.m_237113_("Flag Designer"));
        this.group = group;
        this.canvas = new ConnectedFlagCanvas(level, group, FlagGroup.facing(level, group.get(0)));
    }

    /**
     * Computes uiScale, the centering offsets and the rectangles of the canvas, the connector and
     * the panel; both rendering and hit-testing read them.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();

                // Keep patterns from becoming microscopic on very large UI scales while
                // staying bounded by the actual GUI size and the fixed 1000×650 design.
                double gs = Math.max(1.0, Minecraft.m_91087_().m_91268_().m_85449_());
                // Example: GUI scale 2 with a 960×540 GUI gives a 1920×1080 physical size and
                // physicalScale = min(1, 1.92, 1.66) = 1, so uiScale = 1/2 = 0.5, which lies
                // within the 0.35–1 clamp.
                double physicalW = f_96543_ * gs;
                double physicalH = f_96544_ * gs;
                double physicalScale = Math.min(1.0, Math.min(physicalW / DESIGN_W, physicalH / DESIGN_H));
                uiScale = Math.max(0.35f, Math.min(1f, (float) (physicalScale / gs)));
                // Continuing the example: bw = 1920 and bh = 1080, so offX = (1920−1000)/2 = 460
                // and offY = 215; a GUI smaller than the design gives offsets of zero.
                float bw = f_96543_ / uiScale, bh = f_96544_ / uiScale;
                offX = Math.max(0, (bw - DESIGN_W) * .5f);
                offY = Math.max(0, (bh - DESIGN_H) * .5f);

                panelW = 246;
                panelX = DESIGN_W - panelW - 24;
                // panelX = 1000−246−24 = 730, so the canvas may span up to 730−26−18 = 686 units
                // in width and 538 in height.
                float left = 26, top = 82, gap = 18, maxCW = panelX - left - gap, maxCH = 538;
        // Fits the canvas to that box while keeping its aspect. For 128×64 px, drawW = 686 and
        // drawH = 343. For 64×64 px, drawH would be 686, so it is capped to 538, drawW becomes
        // 538, and canvasX = 26 + (686−538)/2 = 100.
        float aspect = (float) canvas.widthPixels / canvas.heightPixels;
        drawW = maxCW;
        drawH = drawW / aspect;
                if (drawH > maxCH) { drawH = maxCH; drawW = drawH * aspect; }
                canvasX = left + Math.max(0f, (maxCW - drawW) * .5f);
                canvasY = top;
        // The connector keeps its pixel-width share of drawW but is never narrower than 34 units.
        // For example, 8 of 64 px with drawW 538 gives 67.25.
        connectorW = canvas.hasPole
                ? Math.max(34f, drawW * ((float) canvas.connectorWidthPixels / canvas.widthPixels))
                : 0f;
        connectorX = canvasX - connectorW - 8f;
    }

    /**
     * sx/sy shift design units into the scaled drawing space; mx/my invert them for mouse input.
     * For example, with uiScale 0.5 and offX 460, mouse x 700 maps to 1400−460 = 940.
     */
    private float sx(float v) { return offX + v; }
    private float sy(float v) { return offY + v; }
    private double mx(double x) { return x / uiScale - offX; }
    private double my(double y) { return y / uiScale - offY; }

    /**
     * w(), h() and data() follow editingConnector, so every paint and preview helper acts on
     * whichever canvas is active; index is row-major.
     */
    private int w() { return editingConnector ? canvas.connectorWidthPixels : canvas.widthPixels; }
    private int h() { return editingConnector ? canvas.connectorHeightPixels : canvas.heightPixels; }
    private byte[] data() { return editingConnector ? canvas.connectorPixels : canvas.pixels; }
    private int index(int x, int y) { return y * w() + x; }

    /**
     * Out-of-range cells are dropped silently, which lets brushes and shapes overlap the edges and
     * be clipped.
     */
    private void put(int x, int y, int v) {
        if (x >= 0 && y >= 0 && x < w() && y < h()) data()[index(x, y)] = (byte) v;
    }

    /**
     * Maps a design-space x to a cell column. For example, canvasX 100, drawW 538 and 64 px turn x
     * = 200 into floor(100·64/538) = 11; the result can be negative or ≥ w(), so callers clamp it.
     */
    private int cx(double x) {
        double origin = editingConnector ? connectorX : canvasX;
        double dw = editingConnector ? connectorW : drawW;
        return (int) Math.floor((x - origin) * w() / dw);
    }

    /**
     * The connector has the same on-screen top and height as the flag, so one row mapping serves
     * both; only the row count differs.
     */
    private int cy(double y) { return (int) Math.floor((y - canvasY) * h() / drawH); }

    /**
     * Bounds are half-open, so a point on the right or bottom edge is outside and cx/cy never
     * yield w() or h() for an accepted point.
     */
    private boolean inMain(double x, double y) {
        return x >= canvasX && x < canvasX + drawW && y >= canvasY && y < canvasY + drawH;
    }

    private boolean inConnector(double x, double y) {
        return canvas.hasPole && x >= connectorX && x < connectorX + connectorW
                && y >= canvasY && y < canvasY + drawH;
    }

    private boolean isShapeTool() {
        return tool == Tool.LINE || tool == Tool.AXIS_LINE || tool == Tool.RECT
                || tool == Tool.FILLED_RECT || tool == Tool.CIRCLE || tool == Tool.FILLED_CIRCLE;
    }

    /**
     * Draws in design units inside a pose scaled by uiScale, so the mouse position is converted
     * with mx/my before it is hit-tested.
     */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        g.m_280168_().m_85836_();
                g.m_280168_().m_85841_(uiScale, uiScale, 1f);
                int bmx = (int) mx(mouseX), bmy = (int) my(mouseY);
                g.m_280509_((int) sx(12), (int) sy(10), (int) sx(988), (int) sy(638), 0xf2181b22);
        g.m_280637_((int) sx(12), (int) sy(10), 976, 628, 0xffd0d7e2);
                g.m_280137_(f_96547_, "FLAG DESIGNER", (int) sx(500), (int) sy(18), 0xffffffff);
                g.m_280488_(f_96547_, canvas.widthBlocks + " × " + canvas.heightBlocks + " BLOCK FLAG  •  "
                        + canvas.widthPixels + " × " + canvas.heightPixels + " PX  •  GLOBAL 168×168 BUDGET",
                        (int) sx(28), (int) sy(34), 0xffe2e8f0);
        // The canvases are drawn before the preview so the preview overlays them; the connector is
        // drawn only when a pole exists.
        drawCanvas(g, false);
        if (canvas.hasPole) drawCanvas(g, true);
        renderPreview(g, bmx, bmy);
        renderPanel(g);

        String status = (editingConnector ? "POLE LINK • " : "FLAG • ") + toolName(tool)
                + "   Brush: " + brushSize + "×" + brushSize;
        if (isShapeTool() && !dragging) status += "   Click center • drag to size";
        else if (isShapeTool() && dragging) status += "   Release to place";
                g.m_280488_(f_96547_, status, (int) sx(26), (int) sy(612), 0xffe0e6ef);
        g.m_280168_().m_85849_();
    }

    /**
     * Each cell's edges come from rounding cumulative positions, so cells tile with no gaps when
     * the scale is not a whole number. For example, ww 538 over 64 px is 8.41 units per cell, so
     * cell 1 spans 8 to 17.
     */
    private void drawCanvas(GuiGraphics g, boolean connector) {
        int x = Math.round(sx(connector ? connectorX : canvasX));
        int y = Math.round(sy(canvasY));
        int ww = Math.max(1, Math.round(connector ? connectorW : drawW));
        int hh = Math.round(drawH);
        int pw = connector ? canvas.connectorWidthPixels : canvas.widthPixels;
        int ph = connector ? canvas.connectorHeightPixels : canvas.heightPixels;
        g.m_280509_(x - 3, y - 3, x + ww + 3, y + hh + 3, 0xff090b0e);
        byte[] arr = connector ? canvas.connectorPixels : canvas.pixels;
        for (int yy = 0; yy < ph; yy++) {
            int y0 = y + Math.round(yy * ((float) hh / ph));
            int y1 = y + Math.round((yy + 1) * ((float) hh / ph));
            for (int xx = 0; xx < pw; xx++) {
                // & 255 reads the byte as unsigned. Values above 20 clamp to the last palette
                // color instead of overflowing the array.
                int v = arr[yy * pw + xx] & 255;
                int c = v == TRANSPARENT ? checker(xx, yy) : COLORS[Math.min(v, COLORS.length - 1)];
                int x0 = x + Math.round(xx * ((float) ww / pw));
                int x1 = x + Math.round((xx + 1) * ((float) ww / pw));
                g.m_280509_(x0, y0, x1, y1, c);
            }
        }
        // Grid lines fall every 8 pixels when cells are at least 2.2 units wide, otherwise every
        // 16, so dense canvases are not swamped.
        int step = ((float) ww / Math.max(1, pw)) >= 2.2f ? 8 : 16;
        for (int xx = 0; xx <= pw; xx += step) {
            int p = x + Math.round(xx * ((float) ww / pw));
            g.m_280315_(p, y, y + hh, 0x33202020);
        }
        for (int yy = 0; yy <= ph; yy += step) {
            int p = y + Math.round(yy * ((float) hh / ph));
            g.m_280656_(x, x + ww, p, 0x33202020);
        }
        g.m_280637_(x - 1, y - 1, ww + 2, hh + 2, connector ? 0xffffc857 : 0xffffffff);
    }

    /**
     * Alternates two greys by cell parity to mark transparent cells.
     */
    private int checker(int x, int y) { return ((x + y) & 1) == 0 ? 0xffd3d7dc : 0xfff3f4f7; }

    /**
     * Draws a translucent overlay of what the current tool would paint at the hovered cell.
     */
    private void renderPreview(GuiGraphics g, int mouseX, int mouseY) {
        boolean over = inMain(mouseX, mouseY) || inConnector(mouseX, mouseY);
        if (!over) return;
        // Hovering also switches the active canvas to whichever one the cursor is over, unless a
        // drag is under way: that keeps the canvas its press chose.
        if (!dragging) editingConnector = inConnector(mouseX, mouseY);
        // Clamped so the preview stays on the canvas even at its half-open edges.
        int px = Math.max(0, Math.min(w() - 1, cx(mouseX)));
        int py = Math.max(0, Math.min(h() - 1, cy(mouseY)));
        // The fill keeps the palette RGB at a lower alpha and the outline at a higher one; the
        // eraser uses fixed greys.
        int color = tool == Tool.ERASER ? 0x669aa3ad : (COLORS[selected] & 0x66ffffff | 0x66000000);
        int lineColor = tool == Tool.ERASER ? 0xff87919c : (COLORS[selected] | 0xcc000000);

        // Before the press, shape tools show a box of half-width max(2, brushSize)/2 around the
        // cursor. For example, brushSize 1 gives ±1 cell, a 3×3 box.
        if (tool != Tool.BRUSH && tool != Tool.ERASER) {
            if (!dragging) {
                int a = Math.max(0, px - Math.max(2, brushSize) / 2);
                int b = Math.min(w() - 1, px + Math.max(2, brushSize) / 2);
                int c = Math.max(0, py - Math.max(2, brushSize) / 2);
                int d = Math.min(h() - 1, py + Math.max(2, brushSize) / 2);
                previewRect(g, a, c, b, d, color, lineColor);
                drawCenterCross(g, px, py);
                return;
            }

            int ex = px, ey = py;
            switch (tool) {
                case LINE -> previewLine(g, startX, startY, ex, ey, color);
                case AXIS_LINE -> previewAxisLine(g, startX, startY, ex, ey, color);
                case RECT, FILLED_RECT -> {
                    // Rectangles are mirrored about the start cell. For example, start 10 and
                    // cursor 13 span 7..13, then clipped to the canvas.
                    int minX = Math.max(0, startX - Math.abs(ex - startX));
                    int maxX = Math.min(w() - 1, startX + Math.abs(ex - startX));
                    int minY = Math.max(0, startY - Math.abs(ey - startY));
                    int maxY = Math.min(h() - 1, startY + Math.abs(ey - startY));
                    previewRect(g, minX, minY, maxX, maxY,
                            tool == Tool.FILLED_RECT ? 0x55333333 : 0, lineColor);
                    if (tool == Tool.FILLED_RECT) {
                        previewFill(g, minX, minY, maxX, maxY, color);
                    }
                    drawCenterCross(g, startX, startY);
                }
                case CIRCLE, FILLED_CIRCLE -> {
                    // The radius is the larger axis distance, matching circle(), so the preview
                    // shows exactly the cells the release will write.
                    int dx = Math.abs(ex - startX);
                    int dy = Math.abs(ey - startY);
                    int r = Math.max(dx, dy);
                    previewCircle(g, startX, startY, r, tool == Tool.FILLED_CIRCLE, color, lineColor);
                    drawCenterCross(g, startX, startY);
                }
                default -> {}
            }
            return;
        }

        // Brush footprint: r = (brushSize−1)/2, so size 1 or 2 gives one cell, 4 gives 3×3, and 8
        // gives 7×7.
        int r = Math.max(0, (brushSize - 1) / 2);
        int a = Math.max(0, px - r);
        int b = Math.min(w() - 1, px + r);
        int c = Math.max(0, py - r);
        int d = Math.min(h() - 1, py + r);
        int previewFillColor = tool == Tool.ERASER ? 0x44aab2bc : (COLORS[selected] & 0x00ffffff | 0x55000000);
        previewRect(g, a, c, b, d, previewFillColor, lineColor);
    }

    /**
     * The lines span from 4 units before to 5 units after the cell's top-left screen corner, so
     * the cross is centered on that corner.
     */
    private void drawCenterCross(GuiGraphics g, int px, int py) {
        int x0 = cellScreenX(px) - 4, x1 = cellScreenX(px) + 5;
        int y0 = cellScreenY(py) - 4, y1 = cellScreenY(py) + 5;
        g.m_280656_(x0, x1, (y0 + y1) / 2, 0xff2c7dff);
        g.m_280315_((x0 + x1) / 2, y0, y1, 0xff2c7dff);
    }

    /**
     * Inverse of cx: maps a cell index to its left screen edge, and px = w() gives the canvas's
     * right edge.
     */
    private int cellScreenX(int px) {
        float origin = editingConnector ? connectorX : canvasX;
        float dw = editingConnector ? connectorW : drawW;
        return Math.round(sx(origin + px * dw / w()));
    }

    private int cellScreenY(int py) { return Math.round(sy(canvasY + py * drawH / h())); }

    /**
     * Takes inclusive cell ranges in either order; the far edge uses the next cell, capped at
     * w()/h(), so the box covers the last cell. A fill of 0 means outline only.
     */
    private void previewRect(GuiGraphics g, int x0, int y0, int x1, int y1, int fill, int outline) {
        int sx0 = cellScreenX(Math.min(x0, x1)), sx1 = cellScreenX(Math.min(w(), Math.max(x0, x1) + 1));
        int sy0 = cellScreenY(Math.min(y0, y1)), sy1 = cellScreenY(Math.min(h(), Math.max(y0, y1) + 1));
        if (fill != 0) g.m_280509_(sx0, sy0, sx1, sy1, fill);
        g.m_280656_(sx0, sx1, sy0, outline); g.m_280656_(sx0, sx1, sy1, outline);
        g.m_280315_(sx0, sy0, sy1, outline); g.m_280315_(sx1, sy0, sy1, outline);
    }

    private void previewFill(GuiGraphics g, int x0, int y0, int x1, int y1, int color) {
        previewRect(g, x0, y0, x1, y1, color, 0xaaffffff);
    }

    /**
     * Cells off the canvas are skipped, so line and circle previews clip like put().
     */
    private void previewPixel(GuiGraphics g, int x, int y, int color) {
        if (x < 0 || y < 0 || x >= w() || y >= h()) return;
        int sx0 = cellScreenX(x), sx1 = cellScreenX(x + 1);
        int sy0 = cellScreenY(y), sy1 = cellScreenY(y + 1);
        g.m_280509_(sx0, sy0, sx1, sy1, color);
    }

    private void previewLine(GuiGraphics g, int x0, int y0, int x1, int y1, int color) {
        for (int[] p : linePoints(x0, y0, x1, y1)) previewPixel(g, p[0], p[1], color);
    }

    /**
     * Same axis choice as axisLine, so the preview matches the committed line.
     */
    private void previewAxisLine(GuiGraphics g, int x0, int y0, int x1, int y1, int color) {
        if (Math.abs(x1 - x0) >= Math.abs(y1 - y0)) previewLine(g, x0, y0, x1, y0, color);
        else previewLine(g, x0, y0, x0, y1, color);
    }

    /**
     * Bresenham line including both ends. For example, (0,0)→(3,1) yields (0,0), (1,0), (2,1),
     * (3,1).
     */
    private List<int[]> linePoints(int x0, int y0, int x1, int y1) {
        List<int[]> pts = new ArrayList<>();
        int dx = Math.abs(x1 - x0), sx = x0 < x1 ? 1 : -1;
        int dy = -Math.abs(y1 - y0), sy = y0 < y1 ? 1 : -1;
        int err = dx + dy;
        while (true) {
            pts.add(new int[] {x0, y0});
            if (x0 == x1 && y0 == y1) break;
            int e2 = 2 * err;
            if (e2 >= dy) { err += dy; x0 += sx; }
            if (e2 <= dx) { err += dx; y0 += sy; }
        }
        return pts;
    }

    /**
     * Uses the same distance test as circle() but a radius of at least 1, so a zero-size drag
     * still shows something.
     */
    private void previewCircle(GuiGraphics g, int cx, int cy, int r, boolean filled, int fill, int outline) {
        int rr = Math.max(1, r);
        for (int y = cy - rr; y <= cy + rr; y++) {
            for (int x = cx - rr; x <= cx + rr; x++) {
                if (x < 0 || y < 0 || x >= w() || y >= h()) continue;
                double d = Math.hypot(x - cx, y - cy);
                if (filled ? d <= rr : d >= rr - 1.2 && d <= rr + 1.2) {
                    previewPixel(g, x, y, filled ? fill : outline);
                }
            }
        }
    }

    /**
     * Every offset here is repeated in design units in the press handler; a change to one layout
     * must be mirrored in the other or clicks will miss their buttons.
     */
    private void renderPanel(GuiGraphics g) {
        int x = Math.round(sx(panelX)), y = Math.round(sy(42));
        int w = Math.round(panelW);
        g.m_280509_(x, y, x + w, Math.round(sy(596)), 0xcc11151b);
        g.m_280637_(x, y, w, Math.round(sy(596) - y), 0xff505a68);
        g.m_280488_(f_96547_, "COLORS", x + 10, y + 10, 0xffffffff);
        int sw = 28, gap = 7, ct = y + 28;
        for (int i = 0; i < COLORS.length; i++) {
            int col = i % 5, row = i / 5;
            int xx = x + 10 + col * (sw + gap), yy = ct + row * (sw + gap);
            g.m_280509_(xx - 1, yy - 1, xx + sw + 1, yy + sw + 1, 0xff050607);
            g.m_280509_(xx, yy, xx + sw, yy + sw, COLORS[i]);
            if (selected == i && tool != Tool.ERASER) g.m_280637_(xx - 3, yy - 3, sw + 6, sw + 6, 0xffffffff);
        }
        // The brush header sits below four rows of 35-unit color cells plus a 12-unit gap.
        int bt = ct + 4 * (sw + gap) + 12;
        g.m_280488_(f_96547_, "BRUSH SIZE", x + 10, bt, 0xffffffff);
        for (int i = 0; i < BRUSHES.length; i++) {
            int col = i % 4, row = i / 4;
            int bx = x + 8 + col * 56, by = bt + 18 + row * 30;
            int bs = BRUSHES[i];
            // The dot grows with the square root of the brush size, clamped to 5–24. For example,
            // size 1 gives 5, 16 gives 11, and 128 gives 27, capped to 24.
            int dot = Math.max(5, Math.min(24, 3 + (int) Math.ceil(Math.sqrt(bs)) * 2));
            g.m_280509_(bx + 14 - dot / 2, by + 8 - dot / 2, bx + 14 + dot / 2, by + 8 + dot / 2,
                    bs == brushSize ? 0xffffffff : 0xff8a929c);
            g.m_280137_(f_96547_, Integer.toString(bs), bx + 14, by + 16, 0xffffffff);
            if (bs == brushSize) g.m_280637_(bx, by, 30, 25, 0xffffffff);
        }

        // Leaves 60 units for the two brush rows of 30.
        int tt = bt + 18 + 60 + 12;
        g.m_280488_(f_96547_, "TOOLS", x + 10, tt, 0xffffffff);
        Tool[] ts = Tool.values();
        for (int i = 0; i < ts.length; i++) {
            int col = i % 2, row = i / 2;
            int tx = x + 10 + col * 112, ty = tt + 18 + row * 28;
            int bg = ts[i] == tool ? 0xff2d6faf : 0xff303640;
            g.m_280509_(tx, ty, tx + 105, ty + 23, bg);
            g.m_280637_(tx, ty, 105, 23, 0xff8b96a4);
            g.m_280137_(f_96547_, toolName(ts[i]), tx + 52, ty + 7, 0xffffffff);
        }

        if (canvas.hasPole) {
            // Leaves 112 units for four tool rows of 28, which fits the eight Tool values in two
            // columns.
            int ly = tt + 18 + 112 + 8;
            g.m_280509_(x + 10, ly, x + w - 10, ly + 28, editingConnector ? 0xffd0922e : 0xff303640);
            g.m_280637_(x + 10, ly, w - 20, 28, 0xff8b96a4);
            g.m_280137_(f_96547_, "POLE LINK", x + w / 2, ly + 8, 0xffffffff);
        }

        // The finish button sits at design y 550; the press handler tests the same unscaled 550.
        int fy = Math.round(sy(550));
        g.m_280509_(x + 10, fy, x + w - 10, fy + 38, 0xff247a43);
        g.m_280637_(x + 10, fy, w - 20, 38, 0xffffffff);
        g.m_280137_(f_96547_, "FINISH & LOCK  •  " + group.size() + " FLAGS", x + w / 2, fy + 13, 0xffffffff);
    }

    private String toolName(Tool t) {
        return switch (t) {
            case LINE -> "LINE";
            case AXIS_LINE -> "AXIS LINE";
            case RECT -> "RECT";
            case FILLED_RECT -> "FILL RECT";
            case CIRCLE -> "CIRCLE";
            case FILLED_CIRCLE -> "FILL CIRCLE";
            case BRUSH -> "BRUSH";
            case ERASER -> "ERASER";
        };
    }

    /**
     * Paints a square of side 2r+1 centered on the cell with the palette index, or with
     * TRANSPARENT for the eraser; cells beyond the edge are dropped by put.
     */
    private void brushAt(int x, int y) {
        int r = Math.max(0, (brushSize - 1) / 2);
        int v = tool == Tool.ERASER ? TRANSPARENT : selected;
        for (int yy = y - r; yy <= y + r; yy++)
            for (int xx = x - r; xx <= x + r; xx++) put(xx, yy, v);
    }

        /**
         * Same Bresenham walk as linePoints, but it stamps the brush at each step, so lines and
         * rectangle outlines take the brush width.
         */
        private void line(int x0, int y0, int x1, int y1) {
        int dx = Math.abs(x1 - x0), sx = x0 < x1 ? 1 : -1;
        int dy = -Math.abs(y1 - y0), sy = y0 < y1 ? 1 : -1;
        int err = dx + dy;
        while (true) {
            brushAt(x0, y0);
            if (x0 == x1 && y0 == y1) break;
            int e2 = 2 * err;
            if (e2 >= dy) { err += dy; x0 += sx; }
            if (e2 <= dx) { err += dx; y0 += sy; }
        }
    }

    /**
     * Keeps only the dominant axis. For example, (0,0)→(5,2) draws the horizontal line to (5,0).
     */
    private void axisLine(int x0, int y0, int x1, int y1) {
        if (Math.abs(x1 - x0) >= Math.abs(y1 - y0)) line(x0, y0, x1, y0);
        else line(x0, y0, x0, y1);
    }

    /**
     * The start cell is the center and the end sets the half-extents. For example, start (10,10)
     * and end (13,8) give x 7..13 and y 8..12, clipped to the canvas.
     */
    private void rect(int cx, int cy, int ex, int ey, boolean filled) {
        int hx = Math.abs(ex - cx), hy = Math.abs(ey - cy);
        int a = Math.max(0, cx - hx), b = Math.min(w() - 1, cx + hx);
        int c = Math.max(0, cy - hy), d = Math.min(h() - 1, cy + hy);
        if (filled) {
            for (int y = c; y <= d; y++) for (int x = a; x <= b; x++) put(x, y, selected);
        } else {
            // The outline is drawn with four brush lines, so its width follows brushSize, while
            // the filled form writes single cells.
            line(a, c, b, c); line(b, c, b, d); line(b, d, a, d); line(a, d, a, c);
        }
    }

    /**
     * Writes the cells whose distance from the center is within r (filled) or within r±1.2 (ring);
     * the ring tolerance avoids gaps in the outline.
     */
    private void circle(int cx, int cy, int ex, int ey, boolean filled) {
        int r = Math.max(Math.abs(ex - cx), Math.abs(ey - cy));
        // A zero radius falls back to one brush stamp so a click without a drag still paints.
        if (r <= 0) { brushAt(cx, cy); return; }
        for (int y = cy - r; y <= cy + r; y++) for (int x = cx - r; x <= cx + r; x++) {
            if (x < 0 || y < 0 || x >= w() || y >= h()) continue;
            double d = Math.hypot(x - cx, y - cy);
            if (filled ? d <= r : d >= r - 1.2 && d <= r + 1.2) put(x, y, selected);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the left button is handled; other buttons go to the superclass.
        if (button != 0) return super.m_6375_(mouseX, mouseY, button);
        double x = mx(mouseX), y = my(mouseY);

        // Clicks off both canvases are tested against the panel in design units, in the order
        // colors, brushes, tools, pole link and finish.
        if (!inMain(x, y) && !inConnector(x, y)) {
            int px = Math.round(panelX), py = 42, sw = 28, gap = 7, ct = py + 28;

            if (x >= px + 8 && x < px + 8 + 5 * (sw + gap)
                    && y >= ct && y < ct + 4 * (sw + gap)) {

                // The column is measured from px+10 while the range test above starts at px+8, so
                // the col ≥ 0 check below filters presses in that 2-unit strip.
                int col = (int) ((x - (px + 10)) / (sw + gap));
                int row = (int) ((y - ct) / (sw + gap));

                int idx = row * 5 + col;

                // Picking a color also switches to the brush, so a press after using the eraser
                // paints at once.
                if (col >= 0 && col < 5 && row >= 0 && row < 4 && idx < COLORS.length) {
                    selected = idx;
                    tool = Tool.BRUSH;
                    return true;
                }
            }

            int bt = ct + 4 * (sw + gap) + 12;
            for (int i = 0; i < BRUSHES.length; i++) {
                int col = i % 4, row = i / 4;
                int bx = px + 8 + col * 56, by = bt + 18 + row * 30;
                if (x >= bx && x < bx + 30 && y >= by && y < by + 25) {
                    brushSize = BRUSHES[i];
                    return true;
                }
            }

            int tt = bt + 18 + 60 + 12;
            for (int i = 0; i < Tool.values().length; i++) {
                int col = i % 2, row = i / 2;
                int tx = px + 10 + col * 112, ty = tt + 18 + row * 28;
                if (x >= tx && x < tx + 105 && y >= ty && y < ty + 23) {
                    tool = Tool.values()[i];
                    return true;
                }
            }

            if (canvas.hasPole) {
                int ly = tt + 18 + 112 + 8;
                // Toggles which canvas is active, though hovering a canvas in renderPreview resets
                // it while not dragging.
                if (x >= px + 10 && x <= px + panelW - 10 && y >= ly && y <= ly + 28) {
                    editingConnector = !editingConnector;
                    return true;
                }
            }
            int fy = 550;
            if (x >= px + 10 && x <= px + panelW - 10 && y >= fy && y <= fy + 38) {
                // The canvas is split into per-position tile data and sent with true before
                // m_7379_ is called.
                Map<BlockPos, ConnectedFlagCanvas.TileData> split = canvas.splitForSave();
                ClientBridge.sendGroup(split, true);
                m_7379_();
                return true;
            }
            return super.m_6375_(mouseX, mouseY, button);
        }

        // The press point picks the canvas; during the drag, renderPreview leaves this choice
        // alone.
        editingConnector = inConnector(x, y);
        startX = Math.max(0, Math.min(w() - 1, cx(x)));
        // Clamped so a press on the half-open edge still gives a valid anchor cell.
        startY = Math.max(0, Math.min(h() - 1, cy(y)));
        dragging = true;
        // Brush and eraser paint on the press itself, so a click without movement marks a cell;
        // shapes wait for release.
        if (tool == Tool.BRUSH || tool == Tool.ERASER) brushAt(startX, startY);
        return true;

    }

    /**
     * Handles left-button drags begun on a canvas; anything else goes to the superclass.
     */
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dx, double dy) {
        if (button == 0 && dragging) {
            double x = mx(mouseX), y = my(mouseY);
            if (tool == Tool.BRUSH || tool == Tool.ERASER) {
                int nx = Math.max(0, Math.min(w() - 1, cx(x)));
                int ny = Math.max(0, Math.min(h() - 1, cy(y)));
                // Joins the last painted cell to the current one with a brush line, so fast mouse
                // moves leave no gaps, then moves the anchor forward.
                line(startX, startY, nx, ny);
                startX = nx; startY = ny;
            }
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button == 0 && dragging) {
            double x = mx(mouseX), y = my(mouseY);
            int nx = Math.max(0, Math.min(w() - 1, cx(x)));
            int ny = Math.max(0, Math.min(h() - 1, cy(y)));
            // Shapes are written only here, from the fixed anchor to the release cell; brush
            // strokes were already written during the drag.
            if (isShapeTool()) {
                if (tool == Tool.LINE) line(startX, startY, nx, ny);
                else if (tool == Tool.AXIS_LINE) axisLine(startX, startY, nx, ny);
                else if (tool == Tool.RECT) rect(startX, startY, nx, ny, false);
                else if (tool == Tool.FILLED_RECT) rect(startX, startY, nx, ny, true);
                else if (tool == Tool.CIRCLE) circle(startX, startY, nx, ny, false);
                else if (tool == Tool.FILLED_CIRCLE) circle(startX, startY, nx, ny, true);
            }
            // Clearing the flag ends the drag, and hover may then switch the active canvas again.
            dragging = false;
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    /**
     * The panel draws and hit-tests tools by their position in values(), two per row, so
     * reordering these constants moves the buttons.
     */
    private enum Tool { BRUSH, LINE, AXIS_LINE, RECT, FILLED_RECT, CIRCLE, FILLED_CIRCLE, ERASER }
}
