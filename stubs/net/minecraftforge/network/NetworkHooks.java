// Stand-in for Forge's NetworkHooks, so the mod runs here without the game: the server opens the menu,
// the client rebuilds it from the extra data (the position) and shows its screen.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;

public final class NetworkHooks {
    private static int nextContainerId = 1;

    private NetworkHooks() {
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        int id = nextContainerId++;
        AbstractContainerMenu menu = provider.createMenu(id, player.inventory, player);
        player.containerMenu = menu;
        FriendlyByteBuf extraData = new FriendlyByteBuf(Unpooled.buffer());
        extraData.m_130064_(pos);
        // What the client receives: the menu type, its id, the title and the extra data.
        Minecraft client = Minecraft.m_91087_();
        AbstractContainerMenu clientMenu = menu.m_6772_().create(id, client.f_91074_.inventory, extraData);
        client.f_91074_.containerMenu = clientMenu;
        client.m_91152_(MenuScreens.create(clientMenu, client.f_91074_.inventory, provider.getDisplayName()));
    }
}
