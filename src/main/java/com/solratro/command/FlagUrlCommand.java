/*
 * Registers a server command, flagurl <pos> <url>, that sets an Ad Astra flag's content to an
 * image URL. The URL is trimmed and must match SOLRATRO_URL_REGEX before the block entity at pos
 * is looked up. Only a FlagBlockEntity is changed, after which the block at pos is reported with
 * its current state and success is sent. Each failure sends an error and returns 0; success
 * returns 1.
 */
package com.solratro.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import earth.terrarium.adastra.common.blockentities.flag.FlagBlockEntity;
import earth.terrarium.adastra.common.blockentities.flag.content.UrlContent;

import java.util.regex.Pattern;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class FlagUrlCommand {
    private static final Pattern SOLRATRO_URL_REGEX = Pattern.compile("^https?://.+\\.(png|jpeg|jpg|webp)(?:$|[/?#]).*", Pattern.CASE_INSENSITIVE);

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("flagurl")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82129_("pos", BlockPosArgument.m_118239_())
                        .then(Commands.m_82129_("url", StringArgumentType.greedyString())
                                .executes(ctx -> {
                                    BlockPos pos = BlockPosArgument.m_118242_(ctx, "pos");
                                    // greedyString takes the rest of the input, spaces included,
                                    // so trimming strips outer blanks before the regex check.
                                    String url = StringArgumentType.getString(ctx, "url").trim();
                                    CommandSourceStack source = ctx.getSource();

                                    if (!SOLRATRO_URL_REGEX.matcher(url).matches()) {
                                        source.m_81352_(Component.m_237113_("Invalid URL. Use a direct image link ending in .png, .jpg, .jpeg, or .webp."));
                                        return 0;
                                    }

                                    Level level = source.m_81372_();
                                    BlockEntity be = level.m_7702_(pos);
                                    if (be instanceof FlagBlockEntity flagEntity) {
                                        flagEntity.setContent(UrlContent.of(url));
                                        level.m_7260_(pos, level.m_8055_(pos), level.m_8055_(pos), 3);
                                        source.m_288197_(() -> Component.m_237113_("Flag image updated."), true);
                                        return 1;
                                    }
                                    source.m_81352_(Component.m_237113_("No Ad Astra flag found at that position."));
                                    return 0;
                                }))));
    }
}
