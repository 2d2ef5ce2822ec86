/*
 * Intercepts Ad Astra's server handling of ServerboundSetFlagUrlPacket at the start of
 * lambda$handle$0. The URL is applied only when a sender exists, the URL matches
 * SOLRATRO_URL_REGEX, the level accepts pos through m_46749_, and the block centre is within the
 * 64.0 limit.
 */
package com.solratro.mixin;

import earth.terrarium.adastra.common.blockentities.flag.FlagBlockEntity;
import earth.terrarium.adastra.common.blockentities.flag.content.UrlContent;
import earth.terrarium.adastra.common.network.messages.ServerboundSetFlagUrlPacket;

import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "earth.terrarium.adastra.common.network.messages.ServerboundSetFlagUrlPacket$Type")
public class ServerboundSetFlagUrlPacketTypeMixin {

    private static final Pattern SOLRATRO_URL_REGEX = Pattern.compile("^https?://.+\\.(png|jpeg|jpg|webp)(?:$|[/?#]).*", Pattern.CASE_INSENSITIVE);

    // Always replaces the original handler; only direct image links from nearby players are applied.
    @Inject(method = "lambda$handle$0", at = @At("HEAD"), cancellable = true)
    private static void solratro$handle(ServerboundSetFlagUrlPacket packet, Player player, CallbackInfo ci) {
        if (player == null) {
            ci.cancel();
            return;
        }

        String url = packet.url();
        // The null test must come first, because Pattern.matcher throws on null input.
        if (url == null || !SOLRATRO_URL_REGEX.matcher(url).matches()) {
            ci.cancel();
            return;
        }

        BlockPos pos = packet.pos();
        Level level = player.m_9236_();
        if (!level.m_46749_(pos)) {
            ci.cancel();
            return;
        }

        // The +0.5 offsets measure to the block's centre, and any value above 64.0 drops the
        // packet.
        if (player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) > 64.0) {
            ci.cancel();
            return;
        }

        BlockEntity be = level.m_7702_(pos);
        // If pos holds no Ad Astra FlagBlockEntity, nothing changes, but the original handler is
        // still cancelled below.
        if (be instanceof FlagBlockEntity flagEntity) {
            flagEntity.setContent(UrlContent.of(url));
            level.m_7260_(pos, level.m_8055_(pos), level.m_8055_(pos), 3);
        }

        ci.cancel();
    }
}
