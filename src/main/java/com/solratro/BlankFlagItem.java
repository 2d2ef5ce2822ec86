/*
 * Places a blank flag from the item in hand, either against the side of a flag pole or beside an
 * existing flag. Right-clicking a pole face only starts client-side placement through
 * FlagPlacementClient. Right-clicking a flag's horizontal face puts a new flag next to it on the
 * server, with the clicked flag's facing. The vanilla placement hooks below apply the same
 * pole-or-flag rule as FlagBlock's placement state.
 */
package com.solratro;

import com.solratro.client.FlagPlacementClient;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class BlankFlagItem extends BlockItem {
    public BlankFlagItem(Item.Properties properties) {
        super(SolraTro.BLANK_FLAG.get(), properties);
    }

    @Override
    protected BlockState m_5965_(BlockPlaceContext context) {
        Level level = context.m_43725_();
        // The context's position is where the flag goes, so the clicked block lies behind it.
        BlockPos clickedPos = context.m_8083_().m_121945_(context.m_43719_().m_122424_());
        BlockState support = level.m_8055_(clickedPos);
        Direction face = context.m_43719_();

        // A pole gives the new flag the clicked face as its facing. A flag passes on its own
        // facing instead, so a row keeps one facing as it grows.
        if (support.m_60713_(SolraTro.FLAG_POLE.get()) && face.m_122434_().m_122479_()) {
            return SolraTro.BLANK_FLAG.get().m_49966_().m_61124_(SolraTro.FACING, face);
        }
        if (support.m_60713_(SolraTro.BLANK_FLAG.get()) && support.m_61138_(SolraTro.FACING) && face.m_122434_().m_122479_()) {
            return SolraTro.BLANK_FLAG.get().m_49966_().m_61124_(SolraTro.FACING, support.m_61143_(SolraTro.FACING));
        }
        // Null means neither rule matched, so no flag is placed; a top or bottom face always ends
        // here.
        return null;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos supportPos = context.m_8083_();
        Direction face = context.m_43719_();
        BlockState support = level.m_8055_(supportPos);
        // Top and bottom faces fail at once, for poles and flags alike.
        if (!face.m_122434_().m_122479_()) {
            return InteractionResult.FAIL;
        }

        boolean onPole = support.m_60713_(SolraTro.FLAG_POLE.get());
        if (onPole) {
            // On a pole the server changes nothing here. The client starts its placement step, and
            // the result is a success on the client and a consume on the server.
            if (level.f_46443_) {
                FlagPlacementClient.start(supportPos, face);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }

        boolean onFlag = support.m_60713_(SolraTro.BLANK_FLAG.get()) && support.m_61138_(SolraTro.FACING);
        if (!onPole && !onFlag) {
            return InteractionResult.FAIL;
        }

        Direction facing = onFlag ? support.m_61143_(SolraTro.FACING) : face;
        // The new flag goes one block out from the clicked face. Example: clicking the east face
        // of a flag at (0,64,0) targets (1,64,0), which takes that flag's facing.
        BlockPos targetPos = supportPos.m_121945_(face);
        if (!level.m_8055_(targetPos).m_247087_()) {
            return InteractionResult.FAIL;
        }

        BlockState targetState = SolraTro.BLANK_FLAG.get().m_49966_().m_61124_(SolraTro.FACING, facing);
        // Survival uses FlagBlock's rule, which the same-facing flag just clicked satisfies as a
        // horizontal neighbour.
        if (!targetState.m_60710_(level, targetPos)) {
            return InteractionResult.FAIL;
        }

        // Only the server changes the world. Flags 11 combine the standard neighbour-update,
        // send-to-client and immediate-rerender bits (1, 2 and 8), then neighbours are notified.
        // One item is used up unless the player has instant build.
        if (!level.f_46443_) {
            level.m_7731_(targetPos, targetState, 11);
            level.m_6289_(targetPos, targetState.m_60734_());
            if (context.m_43723_() != null && !context.m_43723_().m_150110_().f_35937_) {
                context.m_43722_().m_41774_(1);
            }
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    protected boolean m_40610_(BlockPlaceContext context, BlockState state) {
        // Null comes from the placement state when no rule matched, and it blocks placement here.
        if (state == null) {
            return false;
        }
        // This checks the clicked block, behind the placement target, so it must still be a pole or
        // a flag.
        BlockPos clickedPos = context.m_8083_().m_121945_(context.m_43719_().m_122424_());
        return context.m_43725_().m_8055_(clickedPos).m_60713_(SolraTro.FLAG_POLE.get())
            || context.m_43725_().m_8055_(clickedPos).m_60713_(SolraTro.BLANK_FLAG.get());
    }

    @Override
    protected boolean m_6652_() {
        return false;
    }
}
