// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientGamePacketListener, so the mod runs here without the game.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
