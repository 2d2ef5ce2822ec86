// Part of the stand-in host: it loads the mods the way Forge does and plays the game's part around
// them, as single player: an integrated server and a client, each with its level and player.
package host;

import com.mojang.blaze3d.vertex.PoseStack;

import earth.terrarium.adastra.common.blockentities.flag.FlagBlockEntity;
import earth.terrarium.adastra.common.blocks.FlagBlock;
import earth.terrarium.adastra.common.network.messages.ServerboundSetFlagUrlPacket;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.extensions.common.IClientBlockExtensions;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class Game {
    /** Full brightness and no overlay, as the game passes them for a lit block. */
    private static final int LIGHT = 0xF000F0;
    private static final int NO_OVERLAY = 0xA0000;
    private static Game instance;

    public final List<String> modIds = new ArrayList<>();
    public final Map<String, IEventBus> modBuses = new LinkedHashMap<>();
    public final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> rendererProviders = new LinkedHashMap<>();
    public final Map<CreativeModeTab, List<Item>> tabContents = new LinkedHashMap<>();
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();
    public final Minecraft client = Minecraft.m_91087_();
    public MinecraftServer server;
    /** Where commands' messages and other game text go. */
    public Consumer<String> chat = System.out::println;
    public double mouseX;
    public double mouseY;

    private Game() {
    }

    /** The game with the mods loaded; they load once a run, as in the game. */
    public static synchronized Game get() {
        if (instance == null) {
            instance = new Game();
            instance.load();
            instance.newWorld();
        }
        return instance;
    }

    // ---- Loading, as Forge does it ----

    private void load() {
        // Only these few blocks exist, registered directly by the host, whereas the game registers
        // every vanilla block.
        for (Block block : List.of(Blocks.AIR, Blocks.STONE, Blocks.f_50041_, Blocks.f_50183_, FlagBlock.INSTANCE)) {
            ForgeRegistries.BLOCKS.register(location(block.name), block);
        }
        ForgeRegistries.BLOCK_ENTITY_TYPES.register(new ResourceLocation("ad_astra", "flag"), FlagBlockEntity.TYPE);
        FlagBlockEntity.TYPE.name = "ad_astra:flag";
        List<Class<?>> classes = scanModClasses();
        for (String modId : modIds) {
            IEventBus bus = new IEventBus();
            modBuses.put(modId, bus);
            List<Class<?>> entries = classes.stream()
                    .filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId)).toList();
            if (entries.size() != 1) {
                throw new IllegalStateException("Mod " + modId + " must have exactly one @Mod class, found " + entries);
            }
            construct(entries.get(0), bus);
            for (Class<?> c : classes) {
                Mod.EventBusSubscriber subscriber = c.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber != null && subscriber.modid().equals(modId) && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                    (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? bus : MinecraftForge.EVENT_BUS).register(c);
                }
            }
            Component.loadLanguage(modId);
        }
        // RegisterEvent is posted only for these five registries, whereas Forge posts it for every
        // registry it manages.
        for (Registry<?> registry : List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS, ForgeRegistries.BLOCK_ENTITY_TYPES,
                ForgeRegistries.MENU_TYPES, Registries.f_279569_)) {
            postToMods(new RegisterEvent(registry));
        }
        // Setup events reach the mods one after another on this thread, unlike Forge, which
        // dispatches a ParallelDispatchEvent to mods in parallel; the queued work then runs right
        // after each event.
        postSetup(new FMLCommonSetupEvent());
        postSetup(new FMLClientSetupEvent());
        postToMods(new EntityRenderersEvent.RegisterRenderers(rendererProviders));
        // Contents are built for a single vanilla tab plus the mod-registered tabs, not for every
        // vanilla tab as in the game.
        List<CreativeModeTab> tabs = new ArrayList<>(List.of(CreativeModeTabs.f_256788_));
        tabs.addAll(Registries.f_279569_.entries.values());
        for (CreativeModeTab tab : tabs) {
            BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(tab);
            postToMods(event);
            tabContents.put(tab, event.items);
        }
    }

    private static ResourceLocation location(String name) {
        String[] parts = name.split(":", 2);
        return new ResourceLocation(parts[0], parts[1]);
    }

    private void construct(Class<?> modClass, IEventBus bus) {
        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(bus);
        FMLJavaModLoadingContext.setCurrent(context);
        try {
            for (Constructor<?> constructor : modClass.getConstructors()) {
                if (constructor.getParameterCount() == 1 && constructor.getParameterTypes()[0] == FMLJavaModLoadingContext.class) {
                    constructor.newInstance(context);
                    return;
                }
            }
            modClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod " + modClass.getName(), e.getCause() != null ? e.getCause() : e);
        } finally {
            FMLJavaModLoadingContext.setCurrent(null);
        }
    }

    private void postToMods(net.minecraftforge.eventbus.api.Event event) {
        modBuses.values().forEach(bus -> bus.post(event));
    }

    private void postSetup(ParallelDispatchEvent event) {
        postToMods(event);
        event.runQueuedWork();
    }

    /** The classes of every mod file: the class path roots that hold a META-INF/mods.toml. */
    private List<Class<?>> scanModClasses() {
        List<Class<?>> classes = new ArrayList<>();
        try {
            var tomls = Game.class.getClassLoader().getResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) {
                URL toml = tomls.nextElement();
                try (InputStream in = toml.openStream()) {
                    readModIds(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
                for (String name : classNames(toml)) {
                    classes.add(Class.forName(name, false, Game.class.getClassLoader()));
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return classes;
    }

    private void readModIds(String toml) {
        String section = "";
        // A line regex stands in for Forge's TOML parser, so only a double-quoted modId on its own
        // line inside a [[mods]] section is found; other valid TOML forms are missed.
        Matcher modId = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"").matcher("");
        for (String line : toml.split("\n")) {
            if (line.trim().startsWith("[")) {
                section = line.trim();
            } else if (section.equals("[[mods]]") && modId.reset(line).find()) {
                modIds.add(modId.group(1));
            }
        }
    }

    private static List<String> classNames(URL toml) throws IOException {
        List<String> names = new ArrayList<>();
        if (toml.getProtocol().equals("jar")) {
            String jar = toml.getPath().substring("file:".length(), toml.getPath().indexOf("!/"));
            try (JarFile file = new JarFile(new File(URI.create("file:" + jar)))) {
                for (JarEntry entry : java.util.Collections.list(file.entries())) {
                    if (entry.getName().endsWith(".class")) {
                        names.add(entry.getName());
                    }
                }
            }
        } else {
            Path root = Paths.get(URI.create(toml.toString())).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(f -> f.toString().endsWith(".class")).forEach(f -> names.add(root.relativize(f).toString()));
            }
        }
        return names.stream().filter(n -> !n.endsWith("module-info.class"))
                .map(n -> n.substring(0, n.length() - ".class".length()).replace('/', '.').replace(File.separatorChar, '.')).toList();
    }

    // ---- The world: an integrated server and the client ----

    /** A new single-player world: empty levels, both players at the origin, commands registered anew. */
    public void newWorld() {
        Level serverLevel = new Level(false);
        ServerPlayer serverPlayer = new ServerPlayer(serverLevel);
        server = new MinecraftServer(serverLevel, serverPlayer);
        client.f_91073_ = new Level(true);
        client.f_91074_ = new Player(client.f_91073_);
        client.f_91077_ = null;
        client.singleplayerServer = server;
        client.m_91152_(null);
        client.particleEngine.particles.clear();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.commands));
        move(0.5, 0, 0.5);
    }

    public void move(double x, double y, double z) {
        for (Player player : List.of(server.player, client.f_91074_)) {
            player.x = x;
            player.y = y;
            player.z = z;
        }
    }

    public void hold(Item item, int count) {
        server.player.mainHand = item == null ? ItemStack.f_41583_ : new ItemStack(item, count);
        syncHand();
    }

    public void creative(boolean on) {
        server.player.m_150110_().f_35937_ = on;
        client.f_91074_.m_150110_().f_35937_ = on;
    }

    public void sneak(boolean on) {
        server.player.sneaking = on;
        client.f_91074_.sneaking = on;
    }

    /** The server's stack is the real one; the client shows a copy. */
    private void syncHand() {
        ItemStack stack = server.player.m_21205_();
        client.f_91074_.mainHand = stack.isEmpty() ? ItemStack.f_41583_ : new ItemStack(stack.getItem(), stack.m_41613_());
    }

    /** Work on the server; what it changes reaches the client when it ends. */
    public void onServer(Runnable work) {
        server.runWork(work);
        syncHand();
    }

    public static Block block(String name) {
        Block block = ForgeRegistries.BLOCKS.entries.get(location(name));
        if (block == null) {
            throw new IllegalArgumentException("No block " + name);
        }
        return block;
    }

    public static Item item(String name) {
        Item item = ForgeRegistries.ITEMS.entries.get(location(name));
        if (item == null) {
            throw new IllegalArgumentException("No item " + name);
        }
        return item;
    }

    /** Sets a block on the server, as a command or world generation would. */
    public void place(BlockState state, BlockPos pos) {
        onServer(() -> server.level.m_7731_(pos, state, 3));
    }

    private BlockHitResult hit(BlockPos pos, Direction face) {
        Vec3 location = new Vec3(pos.m_123341_() + 0.5 + 0.5 * face.stepX, pos.m_123342_() + 0.5 + 0.5 * face.stepY,
                pos.m_123343_() + 0.5 + 0.5 * face.stepZ);
        return new BlockHitResult(location, face, pos);
    }

    /** Aiming turns the player towards the point and makes it the client's hit result. */
    public void aim(BlockPos pos, Direction face) {
        BlockHitResult hit = hit(pos, face);
        client.f_91077_ = hit;
        double dx = hit.m_82450_().f_82479_ - client.f_91074_.x;
        double dz = hit.m_82450_().f_82481_ - client.f_91074_.z;
        if (dx != 0 || dz != 0) {
            Direction facing = Math.abs(dx) > Math.abs(dz) ? (dx > 0 ? Direction.EAST : Direction.WEST) : (dz > 0 ? Direction.SOUTH : Direction.NORTH);
            client.f_91074_.facing = facing;
            server.player.facing = facing;
        }
    }

    /** A right click on a block face: the client's part, then the server's. Returns both results. */
    public InteractionResult[] use(BlockPos pos, Direction face) {
        aim(pos, face);
        BlockHitResult hit = hit(pos, face);
        InteractionResult[] results = new InteractionResult[2];
        results[0] = useOn(client.f_91073_, client.f_91074_, hit);
        onServer(() -> results[1] = useOn(server.level, server.player, hit));
        return results;
    }

    /**
     * No PlayerInteractEvent.RightClickBlock is posted here, unlike Forge, which fires it on each
     * side before a block or item is used.
     */
    private static InteractionResult useOn(Level level, Player player, BlockHitResult hit) {
        ItemStack stack = player.m_21205_();
        // Only the main hand is checked, while vanilla skips the block's use when a sneaking
        // player holds anything in either hand.
        if (!(player.sneaking && !stack.isEmpty())) {
            BlockState state = level.m_8055_(hit.pos);
            InteractionResult result = state.m_60734_().m_6227_(state, level, hit.pos, player, InteractionHand.MAIN_HAND, hit);
            if (result.consumesAction()) {
                return result;
            }
        }
        if (stack.isEmpty()) {
            return InteractionResult.PASS;
        }
        return stack.getItem().m_6225_(new UseOnContext(level, player, InteractionHand.MAIN_HAND, stack, hit));
    }

    /** A left click: the input event first; unless a listener cancels it, a creative player breaks the aimed block. */
    public boolean leftClick() {
        boolean canceled = MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(0, 1));
        // Only a creative player breaks the block here; in the game a survival player starts
        // mining it instead.
        if (!canceled && client.f_91077_ instanceof BlockHitResult hit && client.f_91074_.m_150110_().f_35937_) {
            breakBlock(hit.pos);
        }
        return canceled;
    }

    public void tick() {
        client.runTasks();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (client.screen != null) {
            client.screen.tick();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        // The server ticks in line right after the client, whereas the game's integrated server
        // runs on its own thread with its own timing.
        onServer(server.level::tick);
        client.f_91073_.tick();
    }

    /** Breaking: the client's destroy effects, then the server removes the block. Returns the new particles. */
    public List<net.minecraft.client.particle.ParticleEngine.Particle> breakBlock(BlockPos pos) {
        int before = client.particleEngine.particles.size();
        BlockState state = client.f_91073_.m_8055_(pos);
        List<IClientBlockExtensions> extensions = new ArrayList<>();
        state.m_60734_().initializeClient(extensions::add);
        for (IClientBlockExtensions extension : extensions) {
            // The returned boolean is ignored; in Forge a false return lets vanilla break
            // particles follow, but here none are added either way.
            extension.addDestroyEffects(state, client.f_91073_, pos, client.particleEngine);
        }
        onServer(() -> server.level.m_7731_(pos, Blocks.AIR.m_49966_(), 3));
        List<net.minecraft.client.particle.ParticleEngine.Particle> all = client.particleEngine.particles;
        return List.copyOf(all.subList(before, all.size()));
    }

    // ---- Rendering ----

    /** One frame: each stage event in order, then every block entity through its registered renderer. */
    public MultiBufferSource.BufferSource renderFrame(float partialTick) {
        client.runTasks();
        MultiBufferSource.BufferSource buffers = client.m_91269_().newFrame();
        Camera camera = new Camera(new Vec3(client.f_91074_.x, client.f_91074_.y + 1.62, client.f_91074_.z));
        // Nothing but stage listeners and block entity renderers draws here; the game interleaves
        // these stages with its own terrain and entity drawing.
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            // The game's pose is relative to the camera; starting at the camera keeps what is drawn in world coordinates.
            PoseStack pose = new PoseStack();
            pose.m_85837_(camera.m_90583_().f_82479_, camera.m_90583_().f_82480_, camera.m_90583_().f_82481_);
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, pose, partialTick, camera));
            if (stage == RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS) {
                for (BlockEntity blockEntity : List.copyOf(client.f_91073_.blockEntities().values())) {
                    renderBlockEntity(blockEntity, partialTick, buffers);
                }
            }
        }
        buffers.endBatch();
        return buffers;
    }

    /** One block entity alone. */
    public MultiBufferSource.BufferSource renderBlockEntity(BlockPos pos, float partialTick) {
        client.runTasks();
        MultiBufferSource.BufferSource buffers = client.m_91269_().newFrame();
        BlockEntity blockEntity = client.f_91073_.m_7702_(pos);
        if (blockEntity != null) {
            renderBlockEntity(blockEntity, partialTick, buffers);
        }
        buffers.endBatch();
        return buffers;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void renderBlockEntity(BlockEntity blockEntity, float partialTick, MultiBufferSource.BufferSource buffers) {
        BlockEntityRendererProvider<?> provider = rendererProviders.get(blockEntity.getType());
        if (provider == null) {
            return;
        }
        // Renderers are made lazily, once per type, on first use, whereas the game builds them
        // when resources load.
        BlockEntityRenderer renderer = renderers.computeIfAbsent(blockEntity.getType(), t -> provider.create(new BlockEntityRendererProvider.Context()));
        PoseStack pose = new PoseStack();
        pose.m_85837_(blockEntity.m_58899_().m_123341_(), blockEntity.m_58899_().m_123342_(), blockEntity.m_58899_().m_123343_());
        renderer.m_6922_(blockEntity, partialTick, pose, buffers, LIGHT, NO_OVERLAY);
        // This check is the host's own; the game does not verify the pose depth after a renderer
        // runs.
        if (pose.depth() != 1) {
            throw new IllegalStateException("Renderer for " + blockEntity.getType() + " left the pose stack unbalanced");
        }
    }

    // ---- Screens ----

    public boolean press(double x, double y) {
        mouseX = x;
        mouseY = y;
        // The mouse button is always 0, so only left-button presses can be performed.
        return client.screen != null && client.screen.m_6375_(x, y, 0);
    }

    public boolean drag(double x, double y) {
        double dx = x - mouseX;
        double dy = y - mouseY;
        mouseX = x;
        mouseY = y;
        return client.screen != null && client.screen.m_7979_(x, y, 0, dx, dy);
    }

    public boolean release(double x, double y) {
        mouseX = x;
        mouseY = y;
        return client.screen != null && client.screen.m_6348_(x, y, 0);
    }

    public boolean key(int keyCode) {
        // The scan code and modifiers are always 0, so no Shift or Control state reaches the
        // screen.
        return client.screen != null && client.screen.m_7933_(keyCode, 0, 0);
    }

    public void type(String text) {
        for (char c : text.toCharArray()) {
            if (client.screen != null) {
                client.screen.m_5534_(c, 0);
            }
        }
    }

    /** Paints the open screen as the game would show it, at the window's size. */
    public GuiGraphics paintScreen() {
        GuiGraphics graphics = new GuiGraphics(client.m_91268_().getGuiScaledWidth(), client.m_91268_().getGuiScaledHeight(),
                client.m_91268_().m_85449_());
        if (client.screen != null) {
            client.screen.m_88315_(graphics, (int) mouseX, (int) mouseY, 0);
        }
        return graphics;
    }

    public void screenshot(Path file) throws IOException {
        ImageIO.write(paintScreen().image, "png", file.toFile());
    }

    // ---- Commands and Ad Astra ----

    /** Runs a command as the player on the server; returns its result, 0 for a failure. */
    public int command(String input) {
        int[] result = new int[1];
        onServer(() -> {
            try {
                result[0] = server.commands.execute(input.startsWith("/") ? input.substring(1) : input,
                        new CommandSourceStack(server.level, chat, server.player.permissionLevel));
            } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
                chat.accept("[failure] " + e.getMessage());
            }
        });
        return result[0];
    }

    /** Ad Astra's flag URL packet, sent by the player and handled on the server. */
    public void sendAdAstraFlagUrl(BlockPos pos, String url) {
        // The packet is handled in place and is never encoded, sent or decoded, so no network step
        // stands between the player and the handler.
        onServer(() -> new ServerboundSetFlagUrlPacket.Type().handle(new ServerboundSetFlagUrlPacket(pos, url)).accept(server.player));
    }
}
