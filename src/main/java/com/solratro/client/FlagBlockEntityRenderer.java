/*
 * Draws a flag block entity each frame as a two-sided textured cloth plus a thin box for the pole,
 * both turned to the block's facing. m_6922_ gets the cloth texture from FlagImageManager by the
 * entity's URL, which stays the placeholder until the download finishes, and textures the pole
 * with the placeholder too. addQuad and addBox write vertices straight into the consumers in
 * coordinates centred on the block after a 0.5 offset, so the pose stack's offset and rotation
 * carry every vertex.
 */
package com.solratro.client;

import com.solratro.FlagBlock;
import com.solratro.FlagBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class FlagBlockEntityRenderer implements BlockEntityRenderer<FlagBlockEntity> {
  public FlagBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
  }

  @Override
  public void m_6922_(FlagBlockEntity blockEntity, float partialTicks, PoseStack poseStack,
      MultiBufferSource buffer, int packedLight, int packedOverlay) {
    BlockState state = blockEntity.m_58900_();
    // Returns before any consumer is requested or the pose stack is changed when the state fails
    // the m_61138_ test for FACING, so the FACING read below only runs on states that pass it.
    if (!state.m_61138_(FlagBlock.FACING)) {
      return;
    }

    // Called every frame: the first call for a new allowed URL starts the download, and later
    // calls get the placeholder back until the texture is registered.
    ResourceLocation flagTexture = FlagImageManager.getOrLoad(blockEntity.getImageUrl());
    VertexConsumer flagConsumer = buffer.m_6299_(RenderType.m_110458_(flagTexture));
    VertexConsumer poleConsumer = buffer.m_6299_(RenderType.m_110458_(FlagImageManager.getPlaceholderTexture()));

    poseStack.m_85836_();
    poseStack.m_85837_(0.5D, 0.5D, 0.5D);
    Direction facing = state.m_61143_(FlagBlock.FACING);
    // SOUTH gets 180, EAST -90 and WEST 90, while NORTH and any other value get 0, so NORTH is the
    // unturned layout and the others are rotated from it.
    float rotation = switch (facing) {
      case SOUTH -> 180.0F;
      case EAST -> -90.0F;
      case WEST -> 90.0F;
      default -> 0.0F;
    };
    poseStack.m_252781_(Axis.f_252436_.m_252977_(rotation));

    // With the block centre as origin the cloth spans x from -0.4375 to 0.4375 and y from -0.375
    // to 0.375, which is 0.0625 to 0.9375 and 0.125 to 0.875 across the block.
    float half = 0.4375F; // 7/16 block
    float y1 = -0.375F;
    float y2 = 0.375F;
    // The front and back cloth faces sit at z = +0.001 and -0.001, 0.002 apart, so the two
    // opposite faces do not share one plane.
    float faceOffset = 0.001F;

    // Flag cloth faces forward and back
    Matrix4f pose = poseStack.m_85850_().m_252922_();
    // Read after the 0.5 offset and the rotation have been applied to poseStack, and shared by
    // both cloth faces and the pole.
    Matrix3f normal = poseStack.m_85850_().m_252943_();
    // Both calls get the same rectangle; only the offset sign and the backFace flag differ.
    addQuad(flagConsumer, pose, normal, -half, y1, half, y2, faceOffset, packedLight, packedOverlay, false);
    addQuad(flagConsumer, pose, normal, -half, y1, half, y2, -faceOffset, packedLight, packedOverlay, true);

    // Simple pole stub beside the flag's left edge
    addBox(poleConsumer, pose, normal, -half - 0.03F, -0.5F, -0.03F, -half - 0.01F, 0.5F, 0.03F,
        packedLight, packedOverlay);

    // The pole drawn above spans x from -0.4675 to -0.4475, leaving a 0.01 gap to the cloth edge
    // at -0.4375, y from -0.5 to 0.5 (the block's full height), and z from -0.03 to 0.03.
    poseStack.m_85849_();
  }

  /**
   * Emits one four-vertex quad in plane z with corners (x1, y1) and (x2, y2). Both branches give
   * (x1, y2) the m_7421_ pair (0, 0) and (x2, y1) the pair (1, 1), so each corner gets the same
   * values on either face; backFace only reverses the vertex order and flips the normal's z to -1.
   */
  private void addQuad(VertexConsumer consumer, Matrix4f pose, Matrix3f normal,
      float x1, float y1, float x2, float y2, float z, int light, int overlay, boolean backFace) {
    // The back face goes bottom-left, bottom-right, top-right, top-left, the opposite turn to the
    // front branch's top-left, top-right, bottom-right, bottom-left.
    if (backFace) {
      consumer.m_252986_(pose, x1, y1, z).m_6122_(255, 255, 255, 255).m_7421_(0.0F, 1.0F).m_86008_(overlay)
          .m_85969_(light).m_252939_(normal, 0.0F, 0.0F, -1.0F).m_5752_();
      consumer.m_252986_(pose, x2, y1, z).m_6122_(255, 255, 255, 255).m_7421_(1.0F, 1.0F).m_86008_(overlay)
          .m_85969_(light).m_252939_(normal, 0.0F, 0.0F, -1.0F).m_5752_();
      consumer.m_252986_(pose, x2, y2, z).m_6122_(255, 255, 255, 255).m_7421_(1.0F, 0.0F).m_86008_(overlay)
          .m_85969_(light).m_252939_(normal, 0.0F, 0.0F, -1.0F).m_5752_();
      consumer.m_252986_(pose, x1, y2, z).m_6122_(255, 255, 255, 255).m_7421_(0.0F, 0.0F).m_86008_(overlay)
          .m_85969_(light).m_252939_(normal, 0.0F, 0.0F, -1.0F).m_5752_();
    } else {
      consumer.m_252986_(pose, x1, y2, z).m_6122_(255, 255, 255, 255).m_7421_(0.0F, 0.0F).m_86008_(overlay)
          .m_85969_(light).m_252939_(normal, 0.0F, 0.0F, 1.0F).m_5752_();
      consumer.m_252986_(pose, x2, y2, z).m_6122_(255, 255, 255, 255).m_7421_(1.0F, 0.0F).m_86008_(overlay)
          .m_85969_(light).m_252939_(normal, 0.0F, 0.0F, 1.0F).m_5752_();
      consumer.m_252986_(pose, x2, y1, z).m_6122_(255, 255, 255, 255).m_7421_(1.0F, 1.0F).m_86008_(overlay)
          .m_85969_(light).m_252939_(normal, 0.0F, 0.0F, 1.0F).m_5752_();
      consumer.m_252986_(pose, x1, y1, z).m_6122_(255, 255, 255, 255).m_7421_(0.0F, 1.0F).m_86008_(overlay)
          .m_85969_(light).m_252939_(normal, 0.0F, 0.0F, 1.0F).m_5752_();
    }
  }

  /**
   * Emits six quads, 24 vertices, for the box between (x1, y1, z1) and (x2, y2, z2), each face's
   * normal along its outward axis and its vertices given the pairs (0,1), (1,1), (1,0), (0,0) in
   * that order. The normals point outward only when callers pass x1 < x2, y1 < y2 and z1 < z2.
   */
  private void addBox(VertexConsumer consumer, Matrix4f pose, Matrix3f normal,
      float x1, float y1, float z1, float x2, float y2, float z2, int light, int overlay) {
    // Front
    consumer.m_252986_(pose, x1, y1, z2).m_6122_(255, 255, 255, 255).m_7421_(0.0F, 1.0F).m_86008_(overlay)
        .m_85969_(light).m_252939_(normal, 0.0F, 0.0F, 1.0F).m_5752_();
    consumer.m_252986_(pose, x2, y1, z2).m_6122_(255, 255, 255, 255).m_7421_(1.0F, 1.0F).m_86008_(overlay)
        .m_85969_(light).m_252939_(normal, 0.0F, 0.0F, 1.0F).m_5752_();
    consumer.m_252986_(pose, x2, y2, z2).m_6122_(255, 255, 255, 255).m_7421_(1.0F, 0.0F).m_86008_(overlay)
        .m_85969_(light).m_252939_(normal, 0.0F, 0.0F, 1.0F).m_5752_();
    consumer.m_252986_(pose, x1, y2, z2).m_6122_(255, 255, 255, 255).m_7421_(0.0F, 0.0F).m_86008_(overlay)
        .m_85969_(light).m_252939_(normal, 0.0F, 0.0F, 1.0F).m_5752_();

    // Back
    consumer.m_252986_(pose, x2, y1, z1).m_6122_(255, 255, 255, 255).m_7421_(0.0F, 1.0F).m_86008_(overlay)
        .m_85969_(light).m_252939_(normal, 0.0F, 0.0F, -1.0F).m_5752_();
    consumer.m_252986_(pose, x1, y1, z1).m_6122_(255, 255, 255, 255).m_7421_(1.0F, 1.0F).m_86008_(overlay)
        .m_85969_(light).m_252939_(normal, 0.0F, 0.0F, -1.0F).m_5752_();
    consumer.m_252986_(pose, x1, y2, z1).m_6122_(255, 255, 255, 255).m_7421_(1.0F, 0.0F).m_86008_(overlay)
        .m_85969_(light).m_252939_(normal, 0.0F, 0.0F, -1.0F).m_5752_();
    consumer.m_252986_(pose, x2, y2, z1).m_6122_(255, 255, 255, 255).m_7421_(0.0F, 0.0F).m_86008_(overlay)
        .m_85969_(light).m_252939_(normal, 0.0F, 0.0F, -1.0F).m_5752_();

    // Right (X+)
    consumer.m_252986_(pose, x2, y1, z2).m_6122_(255, 255, 255, 255).m_7421_(0.0F, 1.0F).m_86008_(overlay)
        .m_85969_(light).m_252939_(normal, 1.0F, 0.0F, 0.0F).m_5752_();
    consumer.m_252986_(pose, x2, y1, z1).m_6122_(255, 255, 255, 255).m_7421_(1.0F, 1.0F).m_86008_(overlay)
        .m_85969_(light).m_252939_(normal, 1.0F, 0.0F, 0.0F).m_5752_();
    consumer.m_252986_(pose, x2, y2, z1).m_6122_(255, 255, 255, 255).m_7421_(1.0F, 0.0F).m_86008_(overlay)
        .m_85969_(light).m_252939_(normal, 1.0F, 0.0F, 0.0F).m_5752_();
    consumer.m_252986_(pose, x2, y2, z2).m_6122_(255, 255, 255, 255).m_7421_(0.0F, 0.0F).m_86008_(overlay)
        .m_85969_(light).m_252939_(normal, 1.0F, 0.0F, 0.0F).m_5752_();

    // Left (X-)
    consumer.m_252986_(pose, x1, y1, z1).m_6122_(255, 255, 255, 255).m_7421_(0.0F, 1.0F).m_86008_(overlay)
        .m_85969_(light).m_252939_(normal, -1.0F, 0.0F, 0.0F).m_5752_();
    consumer.m_252986_(pose, x1, y1, z2).m_6122_(255, 255, 255, 255).m_7421_(1.0F, 1.0F).m_86008_(overlay)
        .m_85969_(light).m_252939_(normal, -1.0F, 0.0F, 0.0F).m_5752_();
    consumer.m_252986_(pose, x1, y2, z2).m_6122_(255, 255, 255, 255).m_7421_(1.0F, 0.0F).m_86008_(overlay)
        .m_85969_(light).m_252939_(normal, -1.0F, 0.0F, 0.0F).m_5752_();
    consumer.m_252986_(pose, x1, y2, z1).m_6122_(255, 255, 255, 255).m_7421_(0.0F, 0.0F).m_86008_(overlay)
        .m_85969_(light).m_252939_(normal, -1.0F, 0.0F, 0.0F).m_5752_();

    // Top (Y+)
    consumer.m_252986_(pose, x1, y2, z2).m_6122_(255, 255, 255, 255).m_7421_(0.0F, 1.0F).m_86008_(overlay)
        .m_85969_(light).m_252939_(normal, 0.0F, 1.0F, 0.0F).m_5752_();
    consumer.m_252986_(pose, x2, y2, z2).m_6122_(255, 255, 255, 255).m_7421_(1.0F, 1.0F).m_86008_(overlay)
        .m_85969_(light).m_252939_(normal, 0.0F, 1.0F, 0.0F).m_5752_();
    consumer.m_252986_(pose, x2, y2, z1).m_6122_(255, 255, 255, 255).m_7421_(1.0F, 0.0F).m_86008_(overlay)
        .m_85969_(light).m_252939_(normal, 0.0F, 1.0F, 0.0F).m_5752_();
    consumer.m_252986_(pose, x1, y2, z1).m_6122_(255, 255, 255, 255).m_7421_(0.0F, 0.0F).m_86008_(overlay)
        .m_85969_(light).m_252939_(normal, 0.0F, 1.0F, 0.0F).m_5752_();

    // Bottom (Y-)
    consumer.m_252986_(pose, x1, y1, z1).m_6122_(255, 255, 255, 255).m_7421_(0.0F, 1.0F).m_86008_(overlay)
        .m_85969_(light).m_252939_(normal, 0.0F, -1.0F, 0.0F).m_5752_();
    consumer.m_252986_(pose, x2, y1, z1).m_6122_(255, 255, 255, 255).m_7421_(1.0F, 1.0F).m_86008_(overlay)
        .m_85969_(light).m_252939_(normal, 0.0F, -1.0F, 0.0F).m_5752_();
    consumer.m_252986_(pose, x2, y1, z2).m_6122_(255, 255, 255, 255).m_7421_(1.0F, 0.0F).m_86008_(overlay)
        .m_85969_(light).m_252939_(normal, 0.0F, -1.0F, 0.0F).m_5752_();
    consumer.m_252986_(pose, x1, y1, z2).m_6122_(255, 255, 255, 255).m_7421_(0.0F, 0.0F).m_86008_(overlay)
        .m_85969_(light).m_252939_(normal, 0.0F, -1.0F, 0.0F).m_5752_();
  }
}
