// Stand-in for Minecraft's net.minecraft.network.protocol.Packet, so the mod runs here without the game.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
