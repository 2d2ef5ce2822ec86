/*
 * Draws a flag block as flat-coloured rectangles bent by a sine wave, plus a connector strip
 * reaching toward an adjacent pole block. The render method turns each of the block entity's
 * render rects from pixel bounds into fractions of the flag size and lays them along the facing
 * axis. It offsets every corner by wave(), sampled at world coordinates, and passes four vertices
 * per rect to emit(). renderPoleSleeve then does the same for the connector rects, using the same
 * vertex consumer and running between the two pose-stack calls.
 */
package com.solratro.client;

import com.solratro.FlagBlockEntity;
import com.solratro.SolraTro;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

public final class FlagRenderer implements BlockEntityRenderer<FlagBlockEntity> {
    /**
     * Palette indexed by each rect's color(). Indices past the end use the last entry, so color 25
     * becomes min(25, 19) = 19.
     */
    private static final int[] COLORS = new int[] {
            0xFFFFFF, 0x111111, 0xEF2929, 0x8F1D1D, 0xFF8A1C, 0xE7B10A,
            0xFFD63D, 0x80C71F, 0x3AA655, 0x2D6B3A, 0x19C6C8, 0x65B8FF,
            0x3B6FEA, 0x1E3A8A, 0x8E44AD, 0xD13CCF, 0xFF66A8, 0x8B5A2B,
            0x888888, 0xCFCFCF,
    };
    private static final ResourceLocation WHITE = new ResourceLocation("solratro", "textures/misc/white.png");

    public FlagRenderer(BlockEntityRendererProvider.Context ignored) {
    }

    @Override
    public void m_6922_(FlagBlockEntity be, float partialTick, PoseStack pose, MultiBufferSource buffers,
                        int light, int overlay) {
        // The level from m_58904_() supplies both the time counter and the pole lookup in
        // renderPoleSleeve, so nothing is drawn without it.
        if (be.m_58904_() == null) {
            return;
        }

        Direction facing = be.m_58900_().m_61143_(SolraTro.FACING);
        BlockPos origin = be.m_58899_();
        float time = be.m_58904_().m_46467_() + partialTick;

        VertexConsumer vc = buffers.m_6299_(RenderType.m_110458_(WHITE));
        pose.m_85836_();

        for (FlagBlockEntity.RenderRect r : be.getRenderRects()) {
            // Pixel bounds become fractions used as texture coordinates. For example, x0=2 and
            // x1=4 on a width of 8 give u 0.25 to 0.5.
            float u0 = r.x0() / (float) be.getWidth();
            float u1 = r.x1() / (float) be.getWidth();
            float v0 = r.y0() / (float) be.getHeight();
            float v1 = r.y1() / (float) be.getHeight();

            // Tiny overlap at the outer edges hides gaps between adjacent flag blocks.
            float seam = 0.0009f;
            if (r.x0() == 0) u0 -= seam;
            if (r.x1() == be.getWidth()) u1 += seam;
            if (r.y0() == 0) v0 -= seam;
            if (r.y1() == be.getHeight()) v1 += seam;

            float l0 = localLongitudinal(facing, u0);
            float l1 = localLongitudinal(facing, u1);
            // The wave is sampled at world positions rather than local ones, so two neighbouring
            // flag blocks compute the same offset at their shared edge and the cloth stays
            // continuous.
            float world0 = worldLongitudinal(origin, facing, l0);
            float world1 = worldLongitudinal(origin, facing, l1);
            // Row 0 is the top of the flag, so v is flipped: v=0 maps to y=1 within the block.
            float y0 = 1f - v0;
            float y1 = 1f - v1;
            float wy0 = origin.m_123342_() + y0;
            float wy1 = origin.m_123342_() + y1;
            float wave00 = wave(time, world0, wy0);
            float wave10 = wave(time, world1, wy0);
            float wave11 = wave(time, world1, wy1);
            float wave01 = wave(time, world0, wy1);

            int rgb = COLORS[Math.min(r.color(), COLORS.length - 1)];

            // The four corners are emitted in order around the rect, with each corner carrying its
            // own wave offset.
            emit(vc, pose, facing, l0, y0, wave00, u0, v0, rgb, light, overlay);
            emit(vc, pose, facing, l1, y0, wave10, u1, v0, rgb, light, overlay);
            emit(vc, pose, facing, l1, y1, wave11, u1, v1, rgb, light, overlay);
            emit(vc, pose, facing, l0, y1, wave01, u0, v1, rgb, light, overlay);
        }
        renderPoleSleeve(be, pose, vc, facing, time, light, overlay);
        pose.m_85849_();
    }

    private static void renderPoleSleeve(FlagBlockEntity be, PoseStack pose, VertexConsumer vc, Direction facing,
                                         float time, int light, int overlay) {
        BlockPos origin = be.m_58899_();
        // The pole is looked for on the side opposite the facing, the side the flag is attached
        // to.
        BlockPos polePos = origin.m_121945_(facing.m_122424_());
        if (!be.m_58904_().m_8055_(polePos).m_60713_(SolraTro.FLAG_POLE.get())) {
            return;
        }

        int cw = be.getConnectorWidth();
        int ch = be.getConnectorHeight();
        // The pixel array must match the connector size exactly, for example 4×16 needs 64
        // entries. Otherwise the sleeve is skipped rather than drawn from inconsistent data.
        if (cw <= 0 || ch <= 0 || be.getConnectorPixelsCopy().length != cw * ch) {
            return;
        }

        for (FlagBlockEntity.RenderRect r : be.getConnectorRenderRects()) {
            float a0 = r.x0() / (float) cw;
            float a1 = r.x1() / (float) cw;
            float v0 = r.y0() / (float) ch;
            float v1 = r.y1() / (float) ch;

            float q0 = poleConnectorCoord(facing, a0);
            float q1 = poleConnectorCoord(facing, a1);
            float y0 = 1f - v0;
            float y1 = 1f - v1;

            float world0 = worldLongitudinal(origin, facing, q0);
            float world1 = worldLongitudinal(origin, facing, q1);
            float wy0 = origin.m_123342_() + y0;
            float wy1 = origin.m_123342_() + y1;
            float w00 = wave(time, world0, wy0);
            float w10 = wave(time, world1, wy0);
            float w11 = wave(time, world1, wy1);
            float w01 = wave(time, world0, wy1);

            int rgb = COLORS[Math.min(r.color(), COLORS.length - 1)];
            emit(vc, pose, facing, q0, y0, w00, a0, v0, rgb, light, overlay);
            emit(vc, pose, facing, q1, y0, w10, a1, v0, rgb, light, overlay);
            emit(vc, pose, facing, q1, y1, w11, a1, v1, rgb, light, overlay);
            emit(vc, pose, facing, q0, y1, w01, a0, v1, rgb, light, overlay);
        }
    }

    private static float poleConnectorCoord(Direction facing, float normalized) {
        // Maps the connector onto the half block between the flag's attached edge
        // and the centre of the adjacent pole.
        if (facing == Direction.EAST || facing == Direction.SOUTH) {
            // For EAST and SOUTH, 0 maps to -0.5 (the pole centre) and 1 maps to 0. The other
            // facings mirror this, so 0 maps to 1.5 and 1 maps to 1.0.
            return -0.5f + normalized * 0.5f;
        }
        return 1.5f - normalized * 0.5f;
    }

    private static float localLongitudinal(Direction facing, float u) {
        return switch (facing) {
            case SOUTH, EAST -> u;
            // NORTH and WEST mirror the flag, so u=0.25 lands at 0.75 and the attached edge stays
            // on the pole side. Vertical facings fall through unchanged.
            case NORTH, WEST -> 1f - u;
            default -> u;
        };
    }

    private static float worldLongitudinal(BlockPos pos, Direction facing, float local) {
        return switch (facing) {
            case EAST, WEST -> pos.m_123341_() + local;
            case SOUTH, NORTH -> pos.m_123343_() + local;
            default -> pos.m_123341_() + local;
        };
    }

    private static float wave(float time, float longitudinal, float worldY) {
        // gust ranges from 0.64 to 1.0, and the two sines sum to at most 0.056. The sideways
        // displacement therefore never exceeds 0.056 of a block.
        float phase = time * 0.12f + longitudinal * 0.72f + worldY * 0.055f;
        float gust = 0.82f + 0.18f * Mth.m_14031_(time * 0.037f + worldY * 0.03f);
        float primary = Mth.m_14031_(phase);
        float secondary = Mth.m_14031_(phase * 0.53f + 1.7f);
        return (0.040f * primary + 0.016f * secondary) * gust;
    }

    private static void emit(VertexConsumer vc, PoseStack pose, Direction facing, float longitudinal, float y,
                              float wave, float texU, float texV, int rgb, int light, int overlay) {
        // The flag plane sits at the block centre on the axis across the flag. The wave shifts it
        // along that axis, and the sign follows the facing so mirrored facings bend consistently.
        float x = 0.5f;
        float z = 0.5f;
        if (facing == Direction.EAST || facing == Direction.WEST) {
            x = longitudinal;
            z += facing == Direction.EAST ? wave : -wave;
        } else {
            z = longitudinal;
            x += facing == Direction.SOUTH ? wave : -wave;
        }

        Matrix4f matrix = pose.m_85850_().m_252922_();
        // The normal is unit X for NORTH/SOUTH and unit Z for EAST/WEST. It is not tilted by the
        // wave.
        float nx = facing == Direction.NORTH || facing == Direction.SOUTH ? 1f : 0f;
        float nz = facing == Direction.EAST || facing == Direction.WEST ? 1f : 0f;

        // The colour is unpacked from 0xRRGGBB into channels with full alpha; for example,
        // 0xEF2929 gives 239, 41, 41.
        vc.m_252986_(matrix, x, y, z)
                .m_6122_((rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff, 255)
                .m_7421_(texU, texV)
                .m_86008_(overlay)
                .m_85969_(light)
                .m_5601_(nx, 0f, nz)
                .m_5752_();
    }
}
