// Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf, so the mod runs here without the game:
// the game's encodings written over a netty ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

import net.minecraft.core.BlockPos;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public FriendlyByteBuf m_130064_(BlockPos pos) {
        // The game's packing: 26 bits of x, 26 of z, 12 of y.
        source.writeLong(((long) pos.m_123341_() & 0x3FFFFFFL) << 38 | ((long) pos.m_123343_() & 0x3FFFFFFL) << 12 | (pos.m_123342_() & 0xFFFL));
        return this;
    }

    public BlockPos m_130135_() {
        long packed = source.readLong();
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & -128) != 0) {
            source.writeByte(value & 127 | 128);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) {
                throw new RuntimeException("VarInt too big");
            }
            byte b = source.readByte();
            value |= (b & 127) << shift;
            if ((b & 128) == 0) {
                return value;
            }
        }
    }

    public FriendlyByteBuf m_130087_(byte[] bytes) {
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public byte[] m_130101_(int max) {
        int length = m_130242_();
        if (length > max) {
            // Throws IllegalStateException; the game throws netty's DecoderException, so handlers
            // written for one miss the other.
            throw new IllegalStateException("ByteArray with size " + length + " is bigger than allowed " + max);
        }
        byte[] bytes = new byte[length];
        source.readBytes(bytes);
        return bytes;
    }

    public FriendlyByteBuf m_130072_(String s, int max) {
        // Only the character count is checked; the game also rejects UTF-8 bytes beyond three per
        // allowed character, and throws EncoderException.
        if (s.length() > max) {
            throw new IllegalStateException("String too big (was " + s.length() + " characters, max " + max + ")");
        }
        return m_130087_(s.getBytes(StandardCharsets.UTF_8));
    }

    public String m_130136_(int max) {
        // An over-long byte length fails with the byte-array message, not the game's string-buffer
        // one.
        String s = new String(m_130101_(max * 3), StandardCharsets.UTF_8);
        if (s.length() > max) {
            throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + max + ")");
        }
        return s;
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        source.writeBoolean(value);
        return this;
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public FriendlyByteBuf writeInt(int value) {
        source.writeInt(value);
        return this;
    }

    public int readInt() {
        return source.readInt();
    }
}
