// Stand-in for Minecraft's net.minecraft.nbt.CompoundTag, so the mod runs here without the game:
// named values, where a missing key or one of another type reads as 0, false, "" or an empty array.
package net.minecraft.nbt;

import java.util.Map;
import java.util.TreeMap;

public class CompoundTag {
    private final Map<String, Object> values = new TreeMap<>();

    public void m_128405_(String key, int value) {
        values.put(key, value);
    }

    public void m_128382_(String key, byte[] value) {
        // Stores a copy, and m_128463_ returns one; the game's tag shares the caller's array both
        // ways.
        values.put(key, value.clone());
    }

    public void m_128379_(String key, boolean value) {
        values.put(key, (byte) (value ? 1 : 0));
    }

    public void m_128359_(String key, String value) {
        values.put(key, value);
    }

    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }

    public int m_128451_(String key) {
        return values.get(key) instanceof Number n ? n.intValue() : 0;
    }

    public byte[] m_128463_(String key) {
        return values.get(key) instanceof byte[] b ? b.clone() : new byte[0];
    }

    public boolean m_128471_(String key) {
        return values.get(key) instanceof Number n && n.intValue() != 0;
    }

    public String m_128461_(String key) {
        return values.get(key) instanceof String s ? s : "";
    }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((k, v) -> copy.values.put(k, v instanceof byte[] b ? b.clone() : v));
        return copy;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        values.forEach((k, v) -> sb.append(sb.length() > 1 ? ", " : "").append(k).append(": ")
                .append(v instanceof byte[] b ? "[" + b.length + " bytes]" : v instanceof String s ? '"' + s + '"' : v));
        return sb.append('}').toString();
    }
}
