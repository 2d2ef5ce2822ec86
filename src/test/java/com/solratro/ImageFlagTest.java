/*
 * Tests the image flag at POS against a local HTTP server that is started once for the class on a
 * free port. It covers the URL screen, download and rendering of the image, the URL rules,
 * refusals of the URL packet, and images the loader turns down. Each test gets a fresh world with
 * one image flag standing on stone. setUrl writes a URL straight into the server entity, send goes
 * through the network channel, and url reads back either side's copy.
 */
package com.solratro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solratro.client.FlagImageManager;
import com.solratro.client.FlagScreen;
import com.solratro.network.SolratroNetwork;
import com.solratro.network.UpdateFlagUrlPacket;
import com.solratro.util.FlagUrlValidator;
import com.sun.net.httpserver.HttpServer;

import host.Game;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import net.minecraft.Util;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ImageFlagTest {
    private static final BlockPos POS = new BlockPos(0, 0, 3);
    private static HttpServer http;
    private final Game game = Game.get();

    @BeforeAll
    static void serve() throws Exception {
        // Port 0 lets the system choose a free port; base() reads it back.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/image-flag-ok.png", "image/png", png(12, 5));
        serve("/image-flag-html.png", "text/html", png(4, 4));
        serve("/image-flag-wide.png", "image/png", png(1025, 2));
        // A valid 3×3 PNG padded with zeros to 5 << 20 = 5,242,880 bytes, so only its size can
        // make it fail.
        serve("/image-flag-huge.png", "image/png", java.util.Arrays.copyOf(png(3, 3), 5 << 20));
        http.start();
    }

    @AfterAll
    static void stop() {
        http.stop(0);
    }

    @BeforeEach
    void setUp() {
        game.newWorld();
        game.place(Blocks.STONE.m_49966_(), POS.m_7495_());
        game.hold(Game.item("solratro:flag"), 1);
        // Using the flag item on the stone's top face places the flag at POS; the hand is then
        // emptied.
        game.use(POS.m_7495_(), Direction.UP);
        game.hold(null, 0);
    }

    @Test
    void screenAppliesOnlyImageLinks() {
        setUrl("https://image-flag.test/old.png");
        game.use(POS, Direction.NORTH);
        assertInstanceOf(FlagScreen.class, game.client.screen);
        EditBox box = (EditBox) game.client.screen.children().get(0);
        assertEquals("https://image-flag.test/old.png", box.m_94155_());
        // Clicks into the URL box; three erase presses remove the extension before the new one is
        // typed.
        game.press(410, 252);
        erase(3);
        game.type("gif");
        game.tick();
        // After a tick, the second child has f_93623_ false for a .gif link, and pressing it is
        // not handled.
        assertFalse(game.client.screen.children().get(1).f_93623_);
        assertFalse(game.press(528, 280));
        assertEquals("https://image-flag.test/old.png", url(true));
        erase(3);
        game.type("webp");
        game.tick();
        assertTrue(game.client.screen.children().get(1).f_93623_);
        assertTrue(game.press(528, 280));
        // Once applied, both the server and the client copies hold the new link.
        assertEquals("https://image-flag.test/old.webp", url(true));
        assertEquals("https://image-flag.test/old.webp", url(false));
    }

    @Test
    void rendererDrawsTheDownloadedImage() throws Exception {
        String url = base() + "/image-flag-ok.png";
        setUrl(url);
        // Before the download finishes, only the placeholder texture is drawn.
        assertEquals(List.of(FlagImageManager.getPlaceholderTexture()), textures());
        Util.awaitBackground(10000);
        // The dynamic texture's name holds the SHA-1 of the URL as hex, then an underscore and a
        // number.
        String hash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(url.getBytes()));
        List<ResourceLocation> textures = textures();
        ResourceLocation cloth = textures.get(0);
        assertTrue(cloth.toString().matches("minecraft:dynamic/solratro/flag/" + hash + "_\\d+"), cloth.toString());
        DynamicTexture texture = game.client.m_91097_().textures.get(cloth);
        // The texture has the served image's 12×5 size.
        assertEquals(12, texture.getPixels().m_84982_());
        assertEquals(5, texture.getPixels().m_85084_());
        // The downloaded cloth is drawn first, and the placeholder texture is still drawn after
        // it.
        assertEquals(List.of(cloth, FlagImageManager.getPlaceholderTexture()), textures);
        // the image's top row (v 0) lies along the cloth's top edge, on both faces
        for (MultiBufferSource.Vertex v : game.renderBlockEntity(POS, 0).drawn.get(RenderType.m_110458_(cloth))) {
            assertEquals(v.y() > 0.5f ? 0f : 1f, v.v());
        }
    }

    @Test
    void validatorRules() {
        assertEquals("", FlagUrlValidator.sanitize(null));
        assertEquals("https://a.test/b.png", FlagUrlValidator.sanitize("  https://a.test/b.png \t"));
        // Accepted: http or https, any letter case, and a query or fragment after the extension.
        for (String url : List.of("http://a.test/b.png", "https://a.test/b.jpg", "https://a.test/b.jpeg", "https://a.test/b.webp",
                "HTTPS://A.TEST/B.PNG", "https://a.test/b.png?w=2", "https://a.test/b.jpg#top")) {
            assertTrue(FlagUrlValidator.isAllowed(url), url);
        }
        // Refused: the empty string, other schemes, no scheme, .gif, and an extension followed by
        // more letters or another suffix, as in .pngx and .png.html.
        for (String url : List.of("", "ftp://a.test/b.png", "file:///b.png", "a.test/b.png", "https://a.test/b.gif",
                "https://a.test/b.pngx", "https://a.test/b.png.html")) {
            assertFalse(FlagUrlValidator.isAllowed(url), url);
        }
        assertFalse(FlagUrlValidator.isAllowed(null));
        assertTrue(FlagUrlValidator.isAllowedOrEmpty(""));
        assertTrue(FlagUrlValidator.isAllowedOrEmpty("https://a.test/b.png"));
        // A lone space is not trimmed by this check, so it is neither empty nor an image link.
        assertFalse(FlagUrlValidator.isAllowedOrEmpty(" "));
        assertFalse(FlagUrlValidator.isAllowedOrEmpty(null));
    }

    @Test
    void packetRefusalsKeepTheUrl() {
        // Padding around a link is trimmed before it is stored.
        send("  https://image-flag.test/packet.png ");
        assertEquals("https://image-flag.test/packet.png", url(true));
        send("https://image-flag.test/packet.gif");
        assertEquals("https://image-flag.test/packet.png", url(true));
        // At (30.5, 0, 30.5) the player is about 41 blocks from POS (0, 0, 3), so this link is
        // ignored.
        game.move(30.5, 0, 30.5);
        send("https://image-flag.test/far.png");
        assertEquals("https://image-flag.test/packet.png", url(true));
        game.move(0.5, 0, 0.5);
        // The empty string is accepted and clears the URL on both sides.
        send("");
        assertEquals("", url(true));
        assertEquals("", url(false));
    }

    @Test
    void managerRefusalsStayOnThePlaceholder() throws Exception {
        // One case per refusal: a text/html content type, a 1025×2 image, a 5 MB body sent without
        // a length, and a URL ending in .gif.
        List<String> urls = List.of(base() + "/image-flag-html.png", base() + "/image-flag-wide.png", base() + "/image-flag-huge.png",
                base() + "/image-flag-ok.png.gif");
        urls.forEach(FlagImageManager::getOrLoad);
        Util.awaitBackground(10000);
        for (String url : urls) {
            // After background work ends, each URL still resolves to the placeholder.
            assertEquals(FlagImageManager.getPlaceholderTexture(), FlagImageManager.getOrLoad(url), url);
        }
    }

    private static void serve(String path, String type, byte[] body) {
        http.createContext(path, exchange -> {
            exchange.getResponseHeaders().set("Content-Type", type);
            // Bodies over 4 MB go without a length, so only the read loop can refuse them.
            exchange.sendResponseHeaders(200, body.length > 4 << 20 ? 0 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes a blank ARGB image of the given size; only its size and format matter to the
        // tests.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", out);
        return out.toByteArray();
    }

    private static String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private List<ResourceLocation> textures() {
        return game.renderBlockEntity(POS, 0).drawn.keySet().stream().map(type -> type.texture).distinct().collect(Collectors.toList());
    }

    private void erase(int count) {
        for (int i = 0; i < count; i++) {
            // Presses key 259 once per count.
            game.key(259);
        }
    }

    private void setUrl(String url) {
        game.onServer(() -> ((FlagBlockEntity) game.server.level.m_7702_(POS)).setImageUrl(url));
    }

    private void send(String url) {
        SolratroNetwork.CHANNEL.sendToServer(new UpdateFlagUrlPacket(POS, url));
    }

    private String url(boolean server) {
        return ((FlagBlockEntity) (server ? game.server.level : game.client.f_91073_).m_7702_(POS)).getImageUrl();
    }
}
