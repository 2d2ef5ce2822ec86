// Stand-in for Minecraft's net.minecraft.core.Registry, so the mod runs here without the game:
// a named table of entries that refuses a name taken twice, as the game does.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class Registry<T> {
    public final String name;
    public final Map<ResourceLocation, T> entries = new LinkedHashMap<>();

    public Registry(String name) {
        this.name = name;
    }

    public void register(ResourceLocation id, T value) {
        if (entries.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration " + id + " in registry " + name);
        }
        entries.put(id, value);
    }
}
