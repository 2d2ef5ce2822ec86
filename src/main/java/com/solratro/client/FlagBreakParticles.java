/*
 * Spawns dust particles when a flag block breaks, colored by how often each palette index appears
 * in the flag's tile and connector pixels. Both arrays feed one histogram over COLORS. Each
 * particle's color is then drawn with probability proportional to its count and randomly shaded.
 */
package com.solratro.client;

import com.solratro.FlagBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

/** Dust-particle effects for breaking a flag block. */
public final class FlagBreakParticles {
    /** The flag palette indices the particle color histogram indexes into. */
    private static final int[] COLORS = {
            0xFFFFFF, 0x111111, 0xEF2929, 0x8F1D1D, 0xFF8A1C, 0xE7B10A,
            0xFFD63D, 0x80C71F, 0x3AA655, 0x2D6B3A, 0x19C6C8, 0x65B8FF,
            0x3B6FEA, 0x1E3A8A, 0x8E44AD, 0xD13CCF, 0xFF66A8, 0x8B5A2B,
            0x888888, 0xCFCFCF
    };

    private FlagBreakParticles() {}

    /**
     * Adds a small dust burst colored by the flag's pixels. Returns false when
     * there is no flag block entity at the position.
     */
    public static boolean addDestroyEffects(BlockState state, Level level, BlockPos pos,
                                            ParticleEngine manager) {
        // After this check the method returns true even if no particle spawns, for example when
        // every pixel value falls outside the palette.
        if (!(level.m_7702_(pos) instanceof FlagBlockEntity be)) return false;
        int[] counts = new int[COLORS.length];
        collect(be.getPixelsCopy(), counts);
        collect(be.getConnectorPixelsCopy(), counts);
        int total = 0;
        for (int c : counts) total += c;
        if (total <= 0) return true;

        RandomSource random = level.f_46441_;
        // The count is 18 particles plus one per 1000 counted pixels, capped at 36; for example,
        // 30000 pixels gives 48, which is clamped to 36.
        int particleCount = Math.min(36, Math.max(18, total / 1000 + 18));
        List<Integer> palette = new ArrayList<>();
        for (int i = 0; i < counts.length; i++) if (counts[i] > 0) palette.add(i);
        if (palette.isEmpty()) return true;

        for (int i = 0; i < particleCount; i++) {
            int colorIndex = weightedChoice(counts, total, random);
            int rgb = COLORS[colorIndex];
            float r = ((rgb >> 16) & 0xFF) / 255.0f;
            float g = ((rgb >> 8) & 0xFF) / 255.0f;
            float b = (rgb & 0xFF) / 255.0f;
            // Each channel is scaled by a random factor starting at 0.88 and then capped at 1, so
            // particles vary slightly in brightness.
            float shade = 0.88f + random.m_188501_() * 0.22f;
            Vector3f color = new Vector3f(Math.min(1f, r * shade),
                    Math.min(1f, g * shade), Math.min(1f, b * shade));

            // Spawn points lie within the inner 0.18 to 0.82 of the block on each axis; the
            // vertical speed is passed negated, so particles drift downward.
            double x = pos.m_123341_() + 0.18d + random.m_188500_() * 0.64d;
            double y = pos.m_123342_() + 0.18d + random.m_188500_() * 0.64d;
            double z = pos.m_123343_() + 0.18d + random.m_188500_() * 0.64d;
            double vx = (random.m_188500_() - 0.5d) * 0.10d;
            double vy = 0.015d + random.m_188500_() * 0.035d;
            double vz = (random.m_188500_() - 0.5d) * 0.10d;

            manager.m_107370_(new DustParticleOptions(color, 0.72f),
                    x, y, z, vx, -vy, vz);
        }
        return true;
    }

    private static void collect(byte[] data, int[] counts) {
        if (data == null) return;
        for (byte value : data) {
            // The & 0xFF reads the byte as 0 to 255, so negative bytes never index below zero;
            // values at or above COLORS.length are not counted.
            int index = value & 0xFF;
            if (index >= 0 && index < COLORS.length) counts[index]++;
        }
    }

    /**
     * Subtracts counts in order until the roll goes negative, so index i covers counts[i] roll
     * values after the earlier ones. For example, with counts {3, 1}, rolls 0 to 2 give 0 and roll
     * 3 gives 1.
     */
    private static int weightedChoice(int[] counts, int total, RandomSource random) {
        int roll = random.m_188503_(total);
        for (int i = 0; i < counts.length; i++) {
            roll -= counts[i];
            if (roll < 0) return i;
        }
        return 0;
    }

}
