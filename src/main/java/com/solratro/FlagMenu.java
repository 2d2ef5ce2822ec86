/*
 * A menu with no slots that keeps only its player's level and the block position it was opened
 * for, and stays valid while the player is near that block's centre.
 */
package com.solratro;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class FlagMenu extends AbstractContainerMenu {
  private final Level level;
  private final BlockPos pos;

  public FlagMenu(int id, Inventory inv, BlockPos pos) {
    super(SolratroMod.FLAG_MENU.get(), id);
    this.level = inv.f_35978_.m_9236_();
    this.pos = pos;
  }

  /**
   * The menu type built by IForgeMenuType.create calls this constructor with a buffer, and the
   * position comes from its m_130135_ read.
   */
  public FlagMenu(int id, Inventory inv, FriendlyByteBuf buf) {
    this(id, inv, buf.m_130135_());
  }

  public BlockPos getPos() {
    return pos;
  }

  @Override
  public boolean m_6875_(Player player) {
    if (level == null) {
      return false;
    }
    // Measured from the block centre: a block at (10, 64, -3) is checked from (10.5, 64.5, -2.5),
    // and a result above 64.0 makes this return false.
    return player.m_20275_(pos.m_123341_() + 0.5D,
        pos.m_123342_() + 0.5D,
        pos.m_123343_() + 0.5D) <= 64.0D;
  }

  @Override
  public MenuType<?> m_6772_() {
    return SolratroMod.FLAG_MENU.get();
  }

  @Override
  public ItemStack m_7648_(Player player, int index) {
    return ItemStack.f_41583_;
  }
}
