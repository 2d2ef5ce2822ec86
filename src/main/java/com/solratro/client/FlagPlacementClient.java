package com.solratro.client;

import com.solratro.SolraTro;
import com.solratro.FlagNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Client side of the flag grid placement. While active, the targeted block
 * sets the width and height of the previewed grid attached to the pole; a
 * left click commits the grid to the server.
 */
public final class FlagPlacementClient {
    private static boolean active;
    private static BlockPos polePos;
    private static Direction facing;     // world direction away from the pole
    private static int minAlong, maxAlong, minY, maxY;

    private FlagPlacementClient() {}

    public static void start(BlockPos pole, Direction d) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        active = true;
        // Keeps an immutable copy, so a mutable position passed in cannot move the pole later.
        polePos = pole.m_7949_();
        facing = d;
        minAlong = maxAlong = alongOf(pole.m_121945_(d)); // start: 1 wide
        minY = maxY = pole.m_123342_();                   // start: 1 high
    }

    public static boolean isActive() { return active; }

    public static Direction facing() { return facing; }

    public static BlockPos polePos() { return polePos; }

    public static int minAlong() { return minAlong; }

    public static int maxAlong() { return maxAlong; }

    public static int minY() { return minY; }

    public static int maxY() { return maxY; }

    public static void tick() {
        if (!active) return;
        Minecraft mc = Minecraft.m_91087_();
        // Losing the world or player ends placement.
        if (mc.f_91073_ == null || mc.f_91074_ == null) { active = false; return; }
        // Blank flag item still held?
        if (!mc.f_91074_.m_21205_().m_150930_(SolraTro.BLANK_FLAG_ITEM.get())) {
            active = false;
            return;
        }
        BlockHitResult hit = mc.f_91077_ instanceof BlockHitResult bhr ? bhr : null;
        // When the player aims at no block, the last range stays as it was.
        if (hit == null || hit.m_6662_() == HitResult.Type.MISS) return;
        // The targeted block, not the hit point: that lies on the block's face, which on the east,
        // south and top faces is the next block's boundary.
        BlockPos target = hit.m_82425_();
        int a = alongOf(target);
        int y = target.m_123342_();
        // the range always includes the cell next to the pole
        int first = alongOf(polePos.m_121945_(facing));
        minAlong = Math.min(first, a);
        maxAlong = Math.max(first, a);
        minY = Math.min(polePos.m_123342_(), y);
        maxY = Math.max(polePos.m_123342_(), y);
        // Clamp width and height independently to at most 16 blocks.
        if (Math.abs(maxAlong - minAlong) > 15) {
            if (a > first) maxAlong = first + 15;
            else minAlong = first - 15;
        }
        if (Math.abs(maxY - minY) > 15) {
            if (y > polePos.m_123342_()) maxY = polePos.m_123342_() + 15;
            else minY = polePos.m_123342_() - 15;
        }
    }

    private static int alongOf(BlockPos p) {
        return facing.m_122434_() == Direction.Axis.X ? p.m_123341_() : p.m_123343_();
    }

    public static void commit() {
        if (!active) return;
        // Facing goes as its ordinal, so the receiver must decode it with the same Direction
        // order.
        FlagNetwork.CHANNEL.sendToServer(new FlagNetwork.PlaceGridPacket(
                polePos, minAlong, maxAlong, minY, maxY, facing.ordinal()));
        // Each start yields at most one placement.
        active = false;
    }

    public static void cancel() {
        // Clears only the active flag; the range values remain until the next start.
        active = false;
    }
}
