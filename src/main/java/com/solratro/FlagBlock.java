/*
 * A horizontally facing block whose state carries FACING and which is drawn only by the renderer
 * of the FlagBlockEntity it creates at each position. Using it on the server opens FlagMenu for
 * the clicked position.
 */
package com.solratro;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

/**
 * The image flag. It faces the way the placing player looked, its FlagBlockEntity holds the image
 * URL, and using it opens FlagMenu for its position.
 */
public class FlagBlock extends HorizontalDirectionalBlock implements EntityBlock {
  public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

  public FlagBlock() {
    super(BlockBehaviour.Properties.m_60926_(Blocks.f_50041_)
        .m_60955_()
        .m_222994_()
        .m_60978_(0.1F)
        .m_60910_());
    // The parent constructor has already registered FACING through m_7926_, so it can be set here;
    // NORTH stands until placement picks a direction.
    m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
  }

  @Override
  protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    // Without this registration, setting FACING on any state of this block would fail.
    builder.m_61104_(FACING);
  }

  @Override
  public BlockState m_5573_(BlockPlaceContext context) {
    // The placed state takes its direction from the placement context; every other property keeps
    // its default.
    return m_49966_().m_61124_(FACING, context.m_8125_());
  }

  @Override
  public RenderShape m_7514_(BlockState state) {
    return RenderShape.ENTITYBLOCK_ANIMATED;
  }

  @Override
  public BlockEntity m_142194_(BlockPos pos, BlockState state) {
    return new FlagBlockEntity(pos, state);
  }

  /**
   * The server opens the menu; NetworkHooks sends the position as the extra data FlagMenu reads on
   * the client.
   */
  @Override
  public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
    // Only the server branch opens the menu; the lambda captures pos so the server-side FlagMenu
    // is built for this block.
    if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
      NetworkHooks.openScreen(serverPlayer, new SimpleMenuProvider(
          (id, inventory, p) -> new FlagMenu(id, inventory, pos), Component.m_237115_("gui.solratro.title")), pos);
    }
    // The same f_46443_ flag that gates the branch above also picks the result, so both sides
    // answer the same click.
    return InteractionResult.m_19078_(level.f_46443_);
  }
}
