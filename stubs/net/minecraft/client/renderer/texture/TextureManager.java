// Stand-in for Minecraft's TextureManager, so the mod runs here without the game: like the game's, it
// is the client thread's alone, and refuses a texture registered from another thread.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    public final Map<ResourceLocation, DynamicTexture> textures = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();

    public ResourceLocation m_118490_(String name, DynamicTexture texture) {
        if (!Minecraft.m_91087_().isSameThread()) {
            throw new IllegalStateException("Texture " + name + " registered from " + Thread.currentThread().getName() + ", not the client thread");
        }
        int n = counters.merge(name, 1, Integer::sum);
        ResourceLocation location = new ResourceLocation("minecraft", "dynamic/" + name + "_" + n);
        textures.put(location, texture);
        return location;
    }
}
