// Stand-in for Forge's BuildCreativeModeTabContentsEvent, so the mod runs here without the game.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
    private final CreativeModeTab tab;
    public final List<Item> items = new ArrayList<>();

    public BuildCreativeModeTabContentsEvent(CreativeModeTab tab) {
        this.tab = tab;
    }

    /**
     * Returns the tab itself, while Forge's getTabKey returns the tab's registry key.
     */
    public CreativeModeTab getTabKey() {
        return tab;
    }

    public void accept(Supplier<? extends Item> item) {
        items.add(item.get());
    }
}
