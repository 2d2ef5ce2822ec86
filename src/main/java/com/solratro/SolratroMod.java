/*
 * Declares the mod's deferred registers and their entries as statics, then attaches each register
 * to the mod event bus in the constructor so the block, item, block entity type and menu type are
 * created at registration time. The constructor also adds the common-setup and creative-tab
 * listeners to the mod bus and registers the instance on the game bus, where onRegisterCommands
 * receives command registration. Common setup queues network initialisation, and the nested
 * client-only class binds the menu's screen and the block entity's renderer.
 */
package com.solratro;

import com.solratro.client.FlagBlockEntityRenderer;
import com.solratro.client.FlagScreen;
import com.solratro.command.FlagUrlCommand;
import com.solratro.network.SolratroNetwork;
import com.mojang.logging.LogUtils;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;

/**
 * The image flag's registers and listeners. SolraTro, the mod's one @Mod class, constructs it with
 * its loading context.
 */
public class SolratroMod {
  /**
   * Namespace for every register below, so the entries are named solratro:flag,
   * solratro:image_flag and so on.
   */
  public static final String MODID = "solratro";
  private static final Logger LOGGER = LogUtils.getLogger();

  public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, MODID);
  public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MODID);
  public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(
      Registries.f_279569_, MODID);
  public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(
      ForgeRegistries.BLOCK_ENTITY_TYPES, MODID);
  public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, MODID);

  public static final RegistryObject<Block> FLAG_BLOCK = BLOCKS.register("flag",
      FlagBlock::new);
  /**
   * The supplier calls FLAG_BLOCK.get(), so it must not run before blocks are registered; deferred
   * registers run their suppliers during registration, not at class load.
   */
  public static final RegistryObject<Item> FLAG_BLOCK_ITEM = ITEMS.register("flag",
      () -> new BlockItem(FLAG_BLOCK.get(), new Item.Properties()));

  /**
   * FLAG_BLOCK is the only block passed with FlagBlockEntity::new.
   */
  public static final RegistryObject<BlockEntityType<FlagBlockEntity>> FLAG_BLOCK_ENTITY = BLOCK_ENTITIES
      .register("image_flag", () -> BlockEntityType.Builder.m_155273_(FlagBlockEntity::new, FLAG_BLOCK.get()).m_58966_(null));

  /**
   * IForgeMenuType.create resolves FlagMenu::new to the constructor taking a FriendlyByteBuf,
   * which reads the position on the client.
   */
  public static final RegistryObject<MenuType<FlagMenu>> FLAG_MENU = MENUS.register("flag",
      () -> IForgeMenuType.create(FlagMenu::new));

  public SolratroMod(FMLJavaModLoadingContext context) {
    IEventBus modEventBus = context.getModEventBus();

    // Each register must be attached here, before the mod bus fires registry events; one left out
    // would leave its RegistryObject empty and its get() failing.
    BLOCKS.register(modEventBus);
    ITEMS.register(modEventBus);
    CREATIVE_MODE_TABS.register(modEventBus);
    BLOCK_ENTITIES.register(modEventBus);
    MENUS.register(modEventBus);

    modEventBus.addListener(this::commonSetup);
    modEventBus.addListener(this::addCreative);

    // Needed for the @SubscribeEvent instance method onRegisterCommands; the two listeners above
    // are added directly instead, matched by their parameter types.
    MinecraftForge.EVENT_BUS.register(this);
  }

  private void commonSetup(final FMLCommonSetupEvent event) {
    // enqueueWork runs SolratroNetwork.init on the main thread after the parallel setup stage, not
    // on a setup worker thread.
    event.enqueueWork(SolratroNetwork::init);
    LOGGER.info("SolraTro setup complete");
  }

  private void addCreative(BuildCreativeModeTabContentsEvent event) {
    // Only one tab gets the flag item; events for every other tab key pass through unchanged.
    if (event.getTabKey() == CreativeModeTabs.f_256788_) {
      event.accept(FLAG_BLOCK_ITEM);
    }
  }

  @SubscribeEvent
  public void onRegisterCommands(RegisterCommandsEvent event) {
    FlagUrlCommand.register(event.getDispatcher());
  }

  /**
   * value = Dist.CLIENT keeps this class, which touches client-only screen and renderer classes,
   * from being registered on a dedicated server.
   */
  @Mod.EventBusSubscriber(modid = MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
  public static class ClientModEvents {
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
      event.enqueueWork(() -> {
        MenuScreens.m_96206_(FLAG_MENU.get(), FlagScreen::new);
      });
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
      event.registerBlockEntityRenderer(FLAG_BLOCK_ENTITY.get(), FlagBlockEntityRenderer::new);
    }
  }
}
