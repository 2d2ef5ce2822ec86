// Stand-in for Minecraft's Item, so the mod runs here without the game.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;

public class Item {
    /** The registry name, set when the item is registered. */
    public String name = "unregistered";

    public Item(Properties properties) {
    }

    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    @Override
    public String toString() {
        return name;
    }

    public static class Properties {
    }
}
