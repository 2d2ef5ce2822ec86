// Stand-in for Minecraft's RenderBuffers, so the mod runs here without the game.
package net.minecraft.client.renderer;

public class RenderBuffers {
    private MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    public MultiBufferSource.BufferSource m_110104_() {
        return bufferSource;
    }

    /** A new frame starts with empty buffers. */
    public MultiBufferSource.BufferSource newFrame() {
        bufferSource = new MultiBufferSource.BufferSource();
        return bufferSource;
    }
}
