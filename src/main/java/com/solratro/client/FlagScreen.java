/*
 * Client-side panel for editing the image URL of the flag whose position the FlagMenu carries.
 * When set up, it fills a 200-character edit box with the FlagBlockEntity's current URL and adds
 * an apply button. Applying sanitizes the text with FlagUrlValidator, puts the result back in the
 * box and sends it to the server as an UpdateFlagUrlPacket. Each tick the button is active only
 * while the text passes FlagUrlValidator.isAllowedOrEmpty, and the box gets first pick of key and
 * character input while its m_93696_ check holds.
 */
package com.solratro.client;

import com.solratro.FlagBlockEntity;
import com.solratro.FlagMenu;
import com.solratro.network.SolratroNetwork;
import com.solratro.network.UpdateFlagUrlPacket;
import com.solratro.util.FlagUrlValidator;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.block.entity.BlockEntity;

public class FlagScreen extends AbstractContainerScreen<FlagMenu> {
    private static final int WIDTH = 176;
    private static final int HEIGHT = 90;

    private EditBox urlBox;
    private Button applyButton;

    public FlagScreen(FlagMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // m_7286_ adds this size to the left/top origin when it fills the 176 by 90 background.
        this.f_97726_ = WIDTH;
        this.f_97727_ = HEIGHT;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int left = this.f_97735_;
        int top = this.f_97736_;

        // The box is inset 10 px on each side: it starts at left+10 and is 176-20 = 156 wide, so
        // it ends at left+166. It covers y from top+20 to top+36.
        this.urlBox = new EditBox(this.f_96547_, left + 10, top + 20, WIDTH - 20, 16, Component.m_237115_("gui.solratro.url"));
        // This 200 matches the limit UpdateFlagUrlPacket uses when it writes and reads the URL.
        this.urlBox.m_94199_(200);
        this.urlBox.m_94182_(true);
        this.urlBox.m_94194_(true);

        // The box starts empty, so a missing or non-flag block entity at the menu's position
        // leaves it blank instead of failing.
        String current = "";
        BlockEntity be = this.f_96541_.f_91073_.m_7702_(this.f_97732_.getPos());
        if (be instanceof FlagBlockEntity flagEntity) {
            current = flagEntity.getImageUrl();
        }
        this.urlBox.m_94144_(current);

        // The button starts at left+176-70 = left+106 and is 60 wide, so it ends at left+166,
        // level with the box's right edge.
        this.applyButton = Button.m_253074_(Component.m_237115_("gui.solratro.apply"), button -> applyUrl())
            .m_252987_(left + WIDTH - 70, top + 45, 60, 20)
            .m_253136_();

        this.m_142416_(this.urlBox);
        this.m_142416_(this.applyButton);
    }

    private void applyUrl() {
        String value = this.urlBox.m_94155_();
        String sanitized = FlagUrlValidator.sanitize(value);
        // The sanitized text is written back, so the box shows exactly what is sent.
        this.urlBox.m_94144_(sanitized);
        SolratroNetwork.CHANNEL.sendToServer(new UpdateFlagUrlPacket(this.f_97732_.getPos(), sanitized));
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.m_280509_(this.f_97735_, this.f_97736_, this.f_97735_ + this.f_97726_, this.f_97736_ + this.f_97727_, 0xC0101010);

        graphics.m_280614_(this.f_96547_, Component.m_237115_("gui.solratro.title"), this.f_97735_ + 10, this.f_97736_ + 6, 0xFFFFFF, false);
        // The label at top+38 sits in the gap between the box's bottom (top+36) and the button
        // (top+45).
        graphics.m_280614_(this.f_96547_, Component.m_237115_("gui.solratro.url_label"), this.f_97735_ + 10, this.f_97736_ + 38, 0xA0A0A0, false);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        this.urlBox.m_94120_();
        // This is recomputed on every tick, so the button follows the text as it is edited.
        this.applyButton.f_93623_ = FlagUrlValidator.isAllowedOrEmpty(this.urlBox.m_94155_());
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Returning true when the box handles the key, or when it reports m_94204_, keeps the
        // event from reaching the container screen's own key handling.
        if (this.urlBox.m_93696_() && (this.urlBox.m_7933_(keyCode, scanCode, modifiers) || this.urlBox.m_94204_())) {
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (this.urlBox.m_93696_() && this.urlBox.m_5534_(codePoint, modifiers)) {
            return true;
        }
        return super.m_5534_(codePoint, modifiers);
    }
}
