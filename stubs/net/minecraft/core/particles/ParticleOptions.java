// Stand-in for Minecraft's net.minecraft.core.particles.ParticleOptions, so the mod runs here without the game.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
