// Stand-in for Minecraft's BlockBehaviour, so the mod runs here without the game.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public abstract class BlockBehaviour {
    public final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    /**
     * Holds just four settings, in public fields, while Minecraft's Properties keeps many more,
     * such as sound and light, in private fields.
     */
    public static class Properties {
        public boolean occludes = true;
        public boolean particlesOnBreak = true;
        public boolean hasCollision = true;
        public float strength;

        public static Properties m_60926_(Block block) {
            Properties copy = new Properties();
            copy.occludes = block.properties.occludes;
            copy.particlesOnBreak = block.properties.particlesOnBreak;
            copy.hasCollision = block.properties.hasCollision;
            copy.strength = block.properties.strength;
            return copy;
        }

        public Properties m_60955_() {
            occludes = false;
            return this;
        }

        public Properties m_222994_() {
            particlesOnBreak = false;
            return this;
        }

        public Properties m_60978_(float strength) {
            this.strength = strength;
            return this;
        }

        public Properties m_60910_() {
            hasCollision = false;
            occludes = false;
            return this;
        }
    }
}
