// Stand-in for Minecraft's Player, so the mod runs here without the game.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends Entity {
    private final Abilities abilities = new Abilities();
    public final Inventory inventory = new Inventory(this);
    public ItemStack mainHand = ItemStack.f_41583_;
    public boolean sneaking;
    /**
     * Stays null until set, while the game's player starts with its inventory menu here.
     */
    public AbstractContainerMenu containerMenu;

    public Player(Level level) {
        super(level);
    }

    public ItemStack m_21205_() {
        return mainHand;
    }

    public Abilities m_150110_() {
        return abilities;
    }
}
