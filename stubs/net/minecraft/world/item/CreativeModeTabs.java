// Stand-in for Minecraft's CreativeModeTabs, so the mod runs here without the game.
package net.minecraft.world.item;

public final class CreativeModeTabs {
    public static final CreativeModeTab f_256788_ = new CreativeModeTab("minecraft:building_blocks");

    private CreativeModeTabs() {
    }
}
