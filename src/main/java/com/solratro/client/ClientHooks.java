/*
 * Opens the flag editor on the client for the group that FlagGroup.collect finds from a clicked
 * position. It returns without opening anything if f_91073_ is null, if the group is empty, or if
 * any flag in the group reports being locked.
 */
package com.solratro.client;

import com.solratro.FlagBlockEntity;
import com.solratro.FlagGroup;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

/** Client-only entry points. */
public final class ClientHooks {
    private ClientHooks() {}

    public static void openEditor(BlockPos pos) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        List<BlockPos> group = FlagGroup.collect(mc.f_91073_, pos);
        if (group.isEmpty()) return;
        // Don't open the editor if any flag in the group is locked.
        for (BlockPos p : group) {
            if (mc.f_91073_.m_7702_(p) instanceof FlagBlockEntity be && be.isLocked()) {
                return;
            }
        }
        // The screen receives the whole group list, not only the clicked position.
        mc.m_91152_(new FlagEditorScreen(mc.f_91073_, group));
    }
}
