// Stand-in for Minecraft's CommandSourceStack, so the mod runs here without the game: who runs a
// command, where, with which permission level, and where its messages go.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public class CommandSourceStack {
    private final Level level;
    private final Consumer<String> feedback;
    private final int permissionLevel;

    public CommandSourceStack(Level level, Consumer<String> feedback, int permissionLevel) {
        this.level = level;
        this.feedback = feedback;
        this.permissionLevel = permissionLevel;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public void m_81352_(Component message) {
        feedback.accept("[failure] " + message.getString());
    }

    public Level m_81372_() {
        return level;
    }

    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        feedback.accept("[success] " + message.get().getString());
    }
}
