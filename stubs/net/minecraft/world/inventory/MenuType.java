// Stand-in for Minecraft's MenuType, so the mod runs here without the game: it makes a menu on the
// client from the extra data the server sent.
package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.network.IContainerFactory;

public final class MenuType<T extends AbstractContainerMenu> {
    private final IContainerFactory<T> factory;
    /** The registry name, set when the type is registered. */
    public String name = "unregistered";

    public MenuType(IContainerFactory<T> factory) {
        this.factory = factory;
    }

    public T create(int id, Inventory inventory, FriendlyByteBuf extraData) {
        return factory.create(id, inventory, extraData);
    }

    @Override
    public String toString() {
        return name;
    }
}
