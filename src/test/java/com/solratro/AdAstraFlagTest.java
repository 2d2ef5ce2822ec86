/*
 * Checks the /flagurl command and the Ad Astra flag URL packet against an Ad Astra flag at POS. A
 * valid direct image link is stored in the flag's content, and each refused attempt leaves the
 * earlier URL in place. setUp gives every test a fresh world with one flag and routes chat into
 * the chat list; tearDown sends chat back to standard out.
 */
package com.solratro;

import static org.junit.jupiter.api.Assertions.assertEquals;

import earth.terrarium.adastra.common.blockentities.flag.FlagBlockEntity;
import earth.terrarium.adastra.common.network.messages.ServerboundSetFlagUrlPacket;

import host.Game;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AdAstraFlagTest {
    private static final BlockPos POS = new BlockPos(4, 0, 0);
    private static final String SET = "https://ad-astra-flag.test/set.png";
    private final Game game = Game.get();
    private final List<String> chat = new ArrayList<>();

    @BeforeEach
    void setUp() {
        game.newWorld();
        game.chat = chat::add;
        game.place(Game.block("ad_astra:flag").m_49966_(), POS);
    }

    @AfterEach
    void tearDown() {
        game.chat = System.out::println;
    }

    @Test
    void commandSetsTheFlagUrl() {
        // The command returns 1 when it applies and 0 when it refuses; the later tests rely on
        // both values.
        assertEquals(1, game.command("/flagurl 4 0 0 " + SET));
        assertEquals(SET, url());
        assertEquals(List.of("[success] Flag image updated."), chat);
    }

    @Test
    void commandSaysWhyNot() {
        game.command("/flagurl 4 0 0 " + SET);
        chat.clear();
        assertEquals(0, game.command("/flagurl 4 0 0 https://ad-astra-flag.test/page.html"));
        assertEquals(0, game.command("/flagurl 9 9 9 https://ad-astra-flag.test/other.png"));
        // The first line answers the .html link, the second answers the empty position 9 9 9.
        assertEquals(List.of("[failure] Invalid URL. Use a direct image link ending in .png, .jpg, .jpeg, or .webp.",
                "[failure] No Ad Astra flag found at that position."), chat);
        assertEquals(SET, url());
        chat.clear();
        // With permission level 0 the command is refused with a single chat line, and the URL
        // stays SET.
        game.server.player.permissionLevel = 0;
        assertEquals(0, game.command("/flagurl 4 0 0 https://ad-astra-flag.test/other.png"));
        assertEquals(1, chat.size());
        assertEquals(SET, url());
    }

    @Test
    void packetAppliesANearImageLink() {
        game.sendAdAstraFlagUrl(POS, SET);
        assertEquals(SET, url());
    }

    @Test
    void packetGuardDrops() {
        game.sendAdAstraFlagUrl(POS, SET);
        game.sendAdAstraFlagUrl(POS, "https://ad-astra-flag.test/page.html");
        assertEquals(SET, url());
        // From (30.5, 0, 30.5) the player is about 40 blocks from POS (4, 0, 0), being 26.5 apart
        // on x and 30.5 on z.
        game.move(30.5, 0, 30.5);
        game.sendAdAstraFlagUrl(POS, "https://ad-astra-flag.test/far.png");
        assertEquals(SET, url());
        ServerboundSetFlagUrlPacket packet = new ServerboundSetFlagUrlPacket(POS, "https://ad-astra-flag.test/nobody.png");
        // Runs the packet's handler on the server with null given to the consumer it returns,
        // instead of going through the channel; the URL must still be SET.
        game.onServer(() -> new ServerboundSetFlagUrlPacket.Type().handle(packet).accept(null));
        assertEquals(SET, url());
    }

    private String url() {
        return ((FlagBlockEntity) game.server.level.m_7702_(POS)).getContent().url();
    }
}
