// Stand-in for Minecraft's CreativeModeTab, so the mod runs here without the game.
package net.minecraft.world.item;

public final class CreativeModeTab {
    public final String name;

    public CreativeModeTab(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
