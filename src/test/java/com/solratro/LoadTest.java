/*
 * Checks through the host Game that the mod loads under the single id solratro with all its parts
 * in place: three blocks whose items fill one creative tab, two block-entity types, a menu with
 * its screen, one network channel carrying four messages at fixed ids, the flagurl command, and a
 * renderer for each block-entity type. A second test places each kind of flag and checks its
 * block-entity type on both the server level and the client level. Each test starts from
 * game.newWorld().
 */
package com.solratro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solratro.client.FlagBlockEntityRenderer;
import com.solratro.client.FlagRenderer;
import com.solratro.network.UpdateFlagUrlPacket;

import host.Game;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LoadTest {
    private final Game game = Game.get();

    @BeforeEach
    void newWorld() {
        game.newWorld();
    }

    private static ResourceLocation id(String path) {
        // Every registry lookup below goes through this helper, so each name is checked in the
        // mod's own namespace, for example id("main") for the channel.
        return new ResourceLocation(SolraTro.MOD_ID, path);
    }

    @Test
    void modLoadsAsOneWhole() {
        assertEquals(List.of("solratro"), game.modIds);
        // Blocks held by both SolraTro and SolratroMod must be the very objects the registry
        // returns under solratro ids.
        assertSame(SolraTro.FLAG_POLE.get(), Game.block("solratro:flag_pole"));
        assertSame(SolraTro.BLANK_FLAG.get(), Game.block("solratro:blank_flag"));
        assertSame(SolratroMod.FLAG_BLOCK.get(), Game.block("solratro:flag"));
        List<Item> items = List.of(SolraTro.FLAG_POLE_ITEM.get(), SolraTro.BLANK_FLAG_ITEM.get(), SolratroMod.FLAG_BLOCK_ITEM.get());
        assertEquals(items, List.of(Game.item("solratro:flag_pole"), Game.item("solratro:blank_flag"), Game.item("solratro:flag")));
        // The tab must hold exactly these three items: with a size of 3 and containsAll over three
        // distinct items, an extra entry or a missing one fails the test.
        List<Item> tab = game.tabContents.get(CreativeModeTabs.f_256788_);
        assertEquals(3, tab.size());
        assertTrue(tab.containsAll(items));

        // The two block-entity types must not be swapped: the id flag belongs to SolraTro's type
        // and image_flag belongs to SolratroMod's.
        assertSame(SolraTro.FLAG_BLOCK_ENTITY.get(), ForgeRegistries.BLOCK_ENTITY_TYPES.entries.get(id("flag")));
        assertSame(SolratroMod.FLAG_BLOCK_ENTITY.get(), ForgeRegistries.BLOCK_ENTITY_TYPES.entries.get(id("image_flag")));
        assertSame(SolratroMod.FLAG_MENU.get(), ForgeRegistries.MENU_TYPES.entries.get(id("flag")));
        // The menu type must also have a screen registered against it.
        assertTrue(MenuScreens.SCREENS.containsKey(SolratroMod.FLAG_MENU.get()));

        // Exactly one channel may sit in the solratro namespace, and the next line requires it to
        // be the one FlagNetwork holds.
        assertEquals(1, NetworkRegistry.CHANNELS.keySet().stream().filter(k -> k.toString().startsWith("solratro:")).count());
        assertSame(FlagNetwork.CHANNEL, NetworkRegistry.CHANNELS.get(id("main")));
        // Map.equals ignores order, so this pins each message class to its id: 0 edit, 1 group
        // edit, 2 place grid, 3 URL update. Registering the messages in another order shifts the
        // ids and fails the test.
        Map<Integer, Class<?>> messages = new TreeMap<>();
        FlagNetwork.CHANNEL.messages.forEach((n, message) -> messages.put(n, message.type()));
        assertEquals(Map.of(0, FlagNetwork.EditPacket.class, 1, FlagNetwork.GroupEditPacket.class,
                2, FlagNetwork.PlaceGridPacket.class, 3, UpdateFlagUrlPacket.class), messages);

        // The flagurl root must be registered exactly once.
        assertEquals(1, game.server.commands.roots.stream().filter(root -> root.literal.equals("flagurl")).count());
        BlockEntityRendererProvider.Context context = new BlockEntityRendererProvider.Context();
        // Each type's renderer provider, called with an empty Context, must build the renderer
        // class paired with that type.
        assertInstanceOf(FlagRenderer.class, game.rendererProviders.get(SolraTro.FLAG_BLOCK_ENTITY.get()).create(context));
        assertInstanceOf(FlagBlockEntityRenderer.class,
                game.rendererProviders.get(SolratroMod.FLAG_BLOCK_ENTITY.get()).create(context));
    }

    @Test
    void eachFlagBlockGetsItsOwnBlockEntityType() {
        BlockPos ground = new BlockPos(0, -1, 0);
        // Using the flag item on the stone's top face puts the flag in this cell, the one above
        // ground.
        BlockPos imageFlag = ground.m_7494_();
        BlockPos blankFlag = new BlockPos(4, 0, 0);
        game.place(Blocks.STONE.m_49966_(), ground);
        game.hold(SolratroMod.FLAG_BLOCK_ITEM.get(), 1);
        game.use(ground, Direction.UP);
        // The blank flag goes east of a pole, so it has support when it is placed directly.
        game.place(SolraTro.FLAG_POLE.get().m_49966_(), new BlockPos(3, 0, 0));
        game.place(SolraTro.BLANK_FLAG.get().m_49966_().m_61124_(SolraTro.FACING, Direction.EAST), blankFlag);
        // Checking both levels shows that the block and its block-entity type also reached the
        // client.
        for (Level level : List.of(game.server.level, game.client.f_91073_)) {
            assertTrue(level.m_8055_(imageFlag).m_60713_(SolratroMod.FLAG_BLOCK.get()));
            assertSame(SolratroMod.FLAG_BLOCK_ENTITY.get(), level.m_7702_(imageFlag).getType());
            assertSame(SolraTro.FLAG_BLOCK_ENTITY.get(), level.m_7702_(blankFlag).getType());
        }
    }
}
