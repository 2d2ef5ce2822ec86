// Stand-in for Forge's MinecraftForge, so the mod runs here without the game.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.IEventBus;

public final class MinecraftForge {
    /** The game's bus, apart from each mod's own bus. */
    public static final IEventBus EVENT_BUS = new IEventBus();

    private MinecraftForge() {
    }
}
