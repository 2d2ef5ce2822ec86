/*
 * Connects Forge client events to the static state in FlagPlacementClient while a grid placement
 * is active. At the END phase of each client tick, the preview range is updated. A left-button
 * press commits the grid and cancels the event. At the AFTER_TRIPWIRE_BLOCKS render stage, a
 * pulsing outline box is drawn around the planned grid. All range, pole and facing values are read
 * through FlagPlacementClient's getters.
 */
package com.solratro.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "solratro", bus = Mod.EventBusSubscriber.Bus.FORGE,
        value = Dist.CLIENT)
public final class ClientPlacementEvents {
    private ClientPlacementEvents() {}

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase == TickEvent.Phase.END) FlagPlacementClient.tick();
    }

    @SubscribeEvent
    public static void mouse(InputEvent.MouseButton.Pre event) {
        // Button 0 with action 1 is a left-button press in GLFW terms; cancelling the event keeps
        // the click from being handled further once it has committed the grid.
        if (event.getButton() == 0 && event.getAction() == 1 && FlagPlacementClient.isActive()) {
            FlagPlacementClient.commit();
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void renderPreview(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRIPWIRE_BLOCKS
                || !FlagPlacementClient.isActive()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        Vec3 c = event.getCamera().m_90583_();
        PoseStack ps = event.getPoseStack();
        ps.m_85836_();
        // Translating by the negative camera position lets the box be given in world coordinates;
        // the matching push and pop restore the stack for later rendering.
        ps.m_85837_(-c.f_82479_, -c.f_82480_, -c.f_82481_);
        MultiBufferSource.BufferSource source = mc.m_91269_().m_110104_();
        VertexConsumer vc = source.m_6299_(RenderType.m_110504_());
        Direction dir = FlagPlacementClient.facing();
        int minA = FlagPlacementClient.minAlong(), maxA = FlagPlacementClient.maxAlong();
        int minY = FlagPlacementClient.minY(), maxY = FlagPlacementClient.maxY();
        BlockPos pole = FlagPlacementClient.polePos();
        // Alpha swings between 0.40 and 0.90 (0.65 ± 0.25), driven by m_46467_ plus the partial
        // tick so the pulse stays smooth between ticks.
        float pulse = 0.65f + 0.25f * (float) Math.sin(
                (mc.f_91073_.m_46467_() + event.getPartialTick()) * 0.18f);
        double minX, minZ, maxX, maxZ;
        // Along the facing axis the box spans the whole block range, with +1 to include the last
        // block; across it the box is a thin slab from 0.38 to 0.62 inside the pole's block.
        // Example: X facing with minA 5 and maxA 2 gives x from 2 to 6.
        if (dir.m_122434_() == Direction.Axis.X) {
            minX = Math.min(minA, maxA); maxX = Math.max(minA, maxA) + 1;
            minZ = pole.m_123343_() + 0.38; maxZ = pole.m_123343_() + 0.62;
        } else {
            minZ = Math.min(minA, maxA); maxZ = Math.max(minA, maxA) + 1;
            minX = pole.m_123341_() + 0.38; maxX = pole.m_123341_() + 0.62;
        }
        // maxY + 1 so the top row of blocks lies inside the box.
        AABB box = new AABB(minX, minY, minZ, maxX, maxY + 1, maxZ);
        LevelRenderer.m_109646_(ps, vc, box, 0.15f, 0.65f, 1f, pulse);
        // A second box, derived from the first with 0.006 on each axis, is drawn with a lighter
        // color and a fixed 0.38 alpha.
        AABB inner = box.m_82377_(0.006, 0.006, 0.006);
        LevelRenderer.m_109646_(ps, vc, inner, 0.45f, 0.85f, 1f, 0.38f);
        source.m_109912_(RenderType.m_110504_());
        ps.m_85849_();
    }
}
