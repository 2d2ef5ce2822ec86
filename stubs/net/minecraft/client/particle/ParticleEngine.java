// Stand-in for Minecraft's ParticleEngine, so the mod runs here without the game: it keeps the
// particles it was asked to create.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;

public class ParticleEngine {
    public record Particle(ParticleOptions options, double x, double y, double z, double vx, double vy, double vz) {
    }

    public final List<Particle> particles = new ArrayList<>();

    public Particle m_107370_(ParticleOptions options, double x, double y, double z, double vx, double vy, double vz) {
        Particle particle = new Particle(options, x, y, z, vx, vy, vz);
        particles.add(particle);
        return particle;
    }
}
