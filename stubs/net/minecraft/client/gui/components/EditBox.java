// Stand-in for Minecraft's EditBox, so the mod runs here without the game: focus on click, typing up
// to the max length at the cursor, backspace, delete and cursor keys.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private static final int KEY_BACKSPACE = 259;
    private static final int KEY_DELETE = 261;
    private static final int KEY_RIGHT = 262;
    private static final int KEY_LEFT = 263;
    private static final int KEY_HOME = 268;
    private static final int KEY_END = 269;
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private boolean bordered = true;
    private int frame;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            m_94144_(value.substring(0, maxLength));
        }
    }

    public void m_94182_(boolean bordered) {
        this.bordered = bordered;
    }

    public void m_94194_(boolean visible) {
        this.visible = visible;
    }

    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
    }

    public String m_94155_() {
        return value;
    }

    public void m_94120_() {
        frame++;
    }

    public boolean m_94204_() {
        return visible && m_93696_();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (visible && button == 0 && isInside(mouseX, mouseY)) {
            setFocused(true);
            // The cursor always moves to the end, whereas the game places it at the clicked
            // character.
            cursor = value.length();
            return true;
        }
        return false;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!m_94204_()) {
            return false;
        }
        // Modifiers are ignored, so there is no selection, clipboard or word movement as in the
        // game.
        switch (keyCode) {
            case KEY_BACKSPACE -> {
                if (cursor > 0) {
                    value = value.substring(0, cursor - 1) + value.substring(cursor);
                    cursor--;
                }
            }
            case KEY_DELETE -> {
                if (cursor < value.length()) {
                    value = value.substring(0, cursor) + value.substring(cursor + 1);
                }
            }
            case KEY_LEFT -> cursor = Math.max(0, cursor - 1);
            case KEY_RIGHT -> cursor = Math.min(value.length(), cursor + 1);
            case KEY_HOME -> cursor = 0;
            case KEY_END -> cursor = value.length();
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        // The game takes printable characters except the section sign and DEL.
        if (!m_94204_() || codePoint < ' ' || codePoint == 127 || codePoint == '\u00a7') {
            return false;
        }
        if (value.length() < maxLength) {
            value = value.substring(0, cursor) + codePoint + value.substring(cursor);
            cursor++;
        }
        return true;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!visible) {
            return;
        }
        if (bordered) {
            graphics.m_280509_(x - 1, y - 1, x + width + 1, y + height + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
            graphics.m_280509_(x, y, x + width, y + height, 0xFF000000);
        }
        // Shows the end of a value too long for the box.
        String shown = value;
        while (font.width(shown) > width - 8 && !shown.isEmpty()) {
            shown = shown.substring(1);
        }
        graphics.m_280488_(font, shown, x + 4, y + (height - 8) / 2, 0xFFE0E0E0);
        if (m_93696_() && frame / 6 % 2 == 0) {
            // The view does not scroll to the cursor as the game's does, so a cursor left of the
            // shown text is drawn at the text's left edge.
            int cursorX = x + 4 + font.width(shown.substring(0, Math.max(0, shown.length() - (value.length() - cursor))));
            graphics.m_280315_(cursorX, y + 2, y + height - 2, 0xFFD0D0D0);
        }
    }
}
