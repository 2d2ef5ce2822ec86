// Stand-in for Minecraft's ItemStack, so the mod runs here without the game.
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null, 0);
    private final Item item;
    private int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public Item getItem() {
        // Gives null for an empty stack, where the game gives the air item.
        return isEmpty() ? null : item;
    }

    public void m_41774_(int amount) {
        if (this != f_41583_) {
            count -= amount;
        }
    }

    public int m_41613_() {
        return isEmpty() ? 0 : count;
    }

    public boolean m_150930_(Item other) {
        return !isEmpty() && item == other;
    }

    @Override
    public String toString() {
        return isEmpty() ? "empty" : count + " " + item;
    }
}
