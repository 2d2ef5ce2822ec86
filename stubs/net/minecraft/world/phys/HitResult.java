// Stand-in for Minecraft's net.minecraft.world.phys.HitResult, so the mod runs here without the game: where
// the aim ends, and whether it found anything there.
package net.minecraft.world.phys;

public abstract class HitResult {
    private final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public Vec3 m_82450_() {
        return location;
    }

    public abstract Type m_6662_();

    public enum Type {
        MISS, BLOCK
    }
}
