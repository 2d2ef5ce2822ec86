// Stand-in for Minecraft's ServerPlayer, so the mod runs here without the game: its permission level is
// an operator's, as the host's in a single-player world with cheats allowed, unless the host takes it.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    public int permissionLevel = 4;

    public ServerPlayer(Level level) {
        super(level);
    }
}
