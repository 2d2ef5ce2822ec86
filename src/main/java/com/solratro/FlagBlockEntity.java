/*
 * Holds the pixel data for one flag tile and keeps it in step across saves, client sync and
 * rendering. Pixels are bytes read as unsigned colour indices in row-major order, and an optional
 * connector image has its own size and array. setTileData is the write path for pixels: it checks
 * sizes, copies the arrays, may lock the tile and drops the rectangle caches, which the two
 * getters rebuild on next use. The same tag fields serve disk saves and the client update tag, and
 * load repairs out-of-range sizes instead of failing.
 */
package com.solratro;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Stores one flag tile as unsigned colour indices, plus an optional connector image and, for the
 * image flag, its picture's URL. The two rectangle lists are caches built on demand and dropped
 * whenever pixel data changes.
 */
public class FlagBlockEntity extends BlockEntity {
    /**
     * Largest side of the main tile; the connector may be up to twice this wide.
     */
    public static final int TOTAL_RESOLUTION = 168;
    public static final int DEFAULT_WIDTH = TOTAL_RESOLUTION;
    public static final int DEFAULT_HEIGHT = TOTAL_RESOLUTION;
    /**
     * Colour index that buildRects skips, so no rectangle is made for it.
     */
    public static final int TRANSPARENT = 20;

    private int width = TOTAL_RESOLUTION;
    private int height = TOTAL_RESOLUTION;
    private byte[] pixels = new byte[width * height];
    private int connectorWidth;
    private int connectorHeight;
    /**
     * Empty when there is no connector. After setTileData or load its length always equals
     * connectorWidth times connectorHeight.
     */
    private byte[] connectorPixels = new byte[0];
    private boolean locked;
    private String imageUrl = "";
    /**
     * Null means stale; the getters below rebuild these from the current pixels.
     */
    private transient List<RenderRect> renderRects;
    private transient List<RenderRect> connectorRenderRects;

    /**
     * The image flag's entities take SolratroMod's type, which FlagBlockEntityRenderer draws; blank
     * flags keep SolraTro's.
     */
    public FlagBlockEntity(BlockPos pos, BlockState state) {
        super(state.m_60713_(SolratroMod.FLAG_BLOCK.get()) ? SolratroMod.FLAG_BLOCK_ENTITY.get() : SolraTro.FLAG_BLOCK_ENTITY.get(), pos, state);
    }

    public boolean isLocked() {
        return this.locked;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    /**
     * Stores the URL and sends the block update, so clients load the new image.
     */
    public void setImageUrl(String url) {
        this.imageUrl = url == null ? "" : url;
        m_6596_();
        if (m_58904_() != null) {
            // Flag 3 updates neighbours and sends the change to clients. The current state is
            // passed as both old and new, since only entity data changed. This step is skipped
            // while the entity has no level.
            m_58904_().m_7260_(m_58899_(), m_58900_(), m_58900_(), 3);
        }
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getPixelCount() {
        return this.pixels.length;
    }

    /**
     * Returns a copy, so callers cannot change the stored tile without going through setTileData.
     */
    public byte[] getPixelsCopy() {
        return this.pixels.clone();
    }

    public int getConnectorWidth() {
        return this.connectorWidth;
    }

    public int getConnectorHeight() {
        return this.connectorHeight;
    }

    public byte[] getConnectorPixelsCopy() {
        return this.connectorPixels.clone();
    }

    /**
     * The cached list itself is returned and shared between calls, so callers should not modify
     * it.
     */
    public List<RenderRect> getRenderRects() {
        if (this.renderRects == null) {
            this.renderRects = buildRects(this.pixels, this.width, this.height);
        }
        return this.renderRects;
    }

    public List<RenderRect> getConnectorRenderRects() {
        if (this.connectorRenderRects == null) {
            this.connectorRenderRects = buildRects(this.connectorPixels, this.connectorWidth, this.connectorHeight);
        }
        return this.connectorRenderRects;
    }

    // Greedily merges runs of same-colored pixels into rectangles, skipping transparent ones.
    private static List<RenderRect> buildRects(byte[] data, int w, int h) {
        List<RenderRect> out = new ArrayList<>();
        // Sizes that disagree with the array length give an empty list rather than an index error.
        if (data == null || w <= 0 || h <= 0 || data.length != w * h) {
            return out;
        }
        boolean[] used = new boolean[data.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int idx = y * w + x;
                if (used[idx]) {
                    continue;
                }
                int color = data[idx] & 255;
                if (color == TRANSPARENT) {
                    used[idx] = true;
                    continue;
                }

                // Each rectangle first grows right along its row, then down while every cell of
                // the next row matches. Example: rows [5,5,20] and [5,5,7] give (0,0)-(2,2) in
                // colour 5 and (2,1)-(3,2) in colour 7. End coordinates are exclusive.
                int rw = 1;
                while (x + rw < w && !used[y * w + x + rw] && (data[y * w + x + rw] & 255) == color) {
                    rw++;
                }

                int rh = 1;
                while (y + rh < h) {
                    boolean ok = true;
                    for (int xx = 0; xx < rw; xx++) {
                        int i = (y + rh) * w + x + xx;
                        if (used[i] || (data[i] & 255) != color) {
                            ok = false;
                            break;
                        }
                    }
                    if (!ok) {
                        break;
                    }
                    rh++;
                }

                // Covered cells are marked, so later scans skip them and no pixel falls into two
                // rectangles.
                for (int yy = 0; yy < rh; yy++) {
                    for (int xx = 0; xx < rw; xx++) {
                        used[(y + yy) * w + x + xx] = true;
                    }
                }
                out.add(new RenderRect(x, y, x + rw, y + rh, color));
            }
        }
        return out;
    }

    public void setTileData(int newWidth, int newHeight, byte[] data, boolean finish) {
        setTileData(newWidth, newHeight, data, this.connectorWidth, this.connectorHeight, this.connectorPixels, finish);
    }

    /**
     * All checks run before any field changes, so a rejected call leaves the tile as it was and
     * signals nothing. A locked tile refuses every write.
     */
    public void setTileData(int newWidth, int newHeight, byte[] data, int newConnectorWidth, int newConnectorHeight, byte[] newConnectorPixels, boolean finish) {
        if (this.locked || newWidth < 1 || newHeight < 1 || newWidth > TOTAL_RESOLUTION || newHeight > TOTAL_RESOLUTION) {
            return;
        }
        if (data == null || data.length != newWidth * newHeight) {
            return;
        }
        // Connector width may reach 336 (twice TOTAL_RESOLUTION) and its height 168; zero means no
        // connector.
        if (newConnectorWidth < 0 || newConnectorHeight < 0 || newConnectorWidth > TOTAL_RESOLUTION * 2 || newConnectorHeight > TOTAL_RESOLUTION) {
            return;
        }
        if (newConnectorPixels != null && newConnectorPixels.length != newConnectorWidth * newConnectorHeight) {
            return;
        }
        // Null connector pixels are accepted only with zero area.
        if (newConnectorPixels == null && newConnectorWidth * newConnectorHeight != 0) {
            return;
        }

        this.width = newWidth;
        this.height = newHeight;
        // Both arrays are cloned, so the caller may reuse its buffers.
        this.pixels = data.clone();
        this.connectorWidth = newConnectorWidth;
        this.connectorHeight = newConnectorHeight;
        this.connectorPixels = newConnectorPixels == null ? new byte[0] : newConnectorPixels.clone();
        // finish locks the tile; in this class only load can set locked back to false.
        if (finish) {
            this.locked = true;
        }

        // Clearing the caches makes the next getter call rebuild the rectangles from the new data.
        this.renderRects = null;
        this.connectorRenderRects = null;
        // This only marks the entity for saving; unlike setImageUrl, it sends no block update to
        // clients.
        m_6596_();
    }

    /**
     * Replaces the pixels at the current size and keeps the connector, so data must hold exactly
     * width times height bytes.
     */
    public void setData(byte[] data, boolean finish) {
        setTileData(this.width, this.height, data, finish);
    }

    /**
     * The same fields also feed the client update tag through m_5995_.
     */
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("Width", this.width);
        tag.m_128405_("Height", this.height);
        tag.m_128382_("Pixels", this.pixels);
        tag.m_128405_("ConnectorWidth", this.connectorWidth);
        tag.m_128405_("ConnectorHeight", this.connectorHeight);
        tag.m_128382_("ConnectorPixels", this.connectorPixels);
        tag.m_128379_("Locked", this.locked);
        tag.m_128359_("ImageUrl", this.imageUrl);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        int loadedW = tag.m_128441_("Width") ? tag.m_128451_("Width") : DEFAULT_WIDTH;
        int loadedH = tag.m_128441_("Height") ? tag.m_128451_("Height") : DEFAULT_HEIGHT;
        // If either side falls outside 1 to 168, both reset to 168 by 168, so width and height
        // stay paired.
        if (loadedW < 1 || loadedW > TOTAL_RESOLUTION || loadedH < 1 || loadedH > TOTAL_RESOLUTION) {
            loadedW = DEFAULT_WIDTH;
            loadedH = DEFAULT_HEIGHT;
        }
        this.width = loadedW;
        this.height = loadedH;
        this.pixels = new byte[this.width * this.height];

        // A missing tag gives an empty array. A short array leaves the remaining cells at colour
        // 0, and a long one is cut off. Example: 100 stored bytes fill only the first 100 of 28224
        // cells.
        byte[] data = tag.m_128463_("Pixels");
        System.arraycopy(data, 0, this.pixels, 0, Math.min(this.pixels.length, data.length));

        // Connector sizes are clamped rather than reset: a stored width of 400 loads as 336, and a
        // negative one as 0.
        this.connectorWidth = Math.max(0, Math.min(TOTAL_RESOLUTION * 2, tag.m_128451_("ConnectorWidth")));
        this.connectorHeight = Math.max(0, Math.min(TOTAL_RESOLUTION, tag.m_128451_("ConnectorHeight")));
        this.connectorPixels = new byte[this.connectorWidth * this.connectorHeight];
        byte[] connectorData = tag.m_128463_("ConnectorPixels");
        System.arraycopy(connectorData, 0, this.connectorPixels, 0, Math.min(this.connectorPixels.length, connectorData.length));
        this.locked = tag.m_128471_("Locked");
        this.imageUrl = tag.m_128461_("ImageUrl");

        // Clearing the caches here means loaded data is drawn fresh on the next render.
        this.renderRects = null;
        this.connectorRenderRects = null;
    }

    /**
     * Carries the full tile in the initial data sent to clients, not just the base entity fields.
     */
    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        this.m_183515_(tag);
        return tag;
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // The packet built here takes its contents from the update tag above.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return getUpdatePacket();
    }

    public record RenderRect(int x0, int y0, int x1, int y1, int color) {
    }
}
