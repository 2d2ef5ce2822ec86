// Part of the stand-in host, the start: it loads the mod, prints what loaded, then performs the player
// actions read one a line from the file named as its argument (or from standard input), printing what
// the game would show. README.md lists the actions.
package host;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import net.minecraft.Util;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;

public final class Example {
    /**
     * The codes are GLFW's, as the game passes them; a name not listed sends 0, which is no GLFW
     * key.
     */
    private static final Map<String, Integer> KEYS = Map.of("backspace", 259, "delete", 261, "right", 262, "left", 263,
            "home", 268, "end", 269, "escape", 256, "enter", 257, "e", 69);
    private final Game game;

    private Example(Game game) {
        this.game = game;
    }

    public static void main(String[] args) throws Exception {
        Game game = Game.get();
        Example example = new Example(game);
        example.printLoaded();
        try (BufferedReader in = new BufferedReader(args.length > 0 ? new FileReader(args[0]) : new InputStreamReader(System.in))) {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    example.perform(line);
                } catch (RuntimeException e) {
                    System.out.println("  error: " + e);
                }
            }
        }
    }

    private void printLoaded() {
        System.out.println("Loaded mods: " + game.modIds);
        for (Registry<?> registry : List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS, ForgeRegistries.BLOCK_ENTITY_TYPES,
                ForgeRegistries.MENU_TYPES, Registries.f_279569_)) {
            List<String> mine = registry.entries.keySet().stream().map(ResourceLocation::toString)
                    .filter(id -> game.modIds.stream().anyMatch(mod -> id.startsWith(mod + ":"))).toList();
            System.out.println("  registry " + registry.name + ": " + mine);
        }
        game.tabContents.forEach((tab, items) -> System.out.println("  creative tab " + tab + ": " + items));
        NetworkRegistry.CHANNELS.forEach((name, channel) -> {
            System.out.println("  channel " + name + ":");
            new java.util.TreeMap<>(channel.messages).forEach((id, message) -> System.out.println("    " + id + " " + message.type().getName()));
        });
        game.server.commands.roots.forEach(root -> System.out.println("  command /" + root.literal));
        game.rendererProviders.forEach((type, provider) -> System.out.println("  block entity renderer for " + type + ": "
                + provider.create(new BlockEntityRendererProvider.Context()).getClass().getName()));
        MenuScreens.SCREENS.forEach((type, screen) -> System.out.println("  menu screen for " + type + ", registered by "
                + screen.getClass().getName().replaceAll("\\$\\$Lambda.*", "")));
    }

    private void perform(String line) throws Exception {
        String[] words = line.split("\\s+");
        switch (words[0]) {
            case "hold" -> {
                game.hold(words[1].equals("empty") ? null : Game.item(words[1]), words.length > 2 ? Integer.parseInt(words[2]) : 1);
                System.out.println("  holding " + game.server.player.m_21205_());
            }
            case "creative" -> game.creative(words[1].equals("on"));
            case "sneak" -> game.sneak(words[1].equals("on"));
            case "op" -> game.server.player.permissionLevel = words[1].equals("on") ? 4 : 0;
            case "move" -> game.move(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
            case "place" -> {
                game.place(Game.block(words[1]).m_49966_(), pos(words, 2));
                System.out.println("  server: " + game.server.level.m_8055_(pos(words, 2)));
            }
            case "use" -> {
                InteractionResult[] results = game.use(pos(words, 1), face(words[4]));
                System.out.println("  client " + results[0] + ", server " + results[1] + "; holding " + game.server.player.m_21205_());
                printScreen();
            }
            case "aim" -> game.aim(pos(words, 1), face(words[4]));
            case "left-click" -> System.out.println(game.leftClick() ? "  the click was taken by the mod" : "  the game handled the click");
            case "tick" -> {
                for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                    game.tick();
                }
            }
            case "render" -> printFrame(words.length > 1 ? game.renderBlockEntity(pos(words, 1), 0) : game.renderFrame(0));
            case "break" -> printParticles(game.breakBlock(pos(words, 1)));
            case "show" -> {
                show("server", game.server.level, pos(words, 1));
                show("client", game.client.f_91073_, pos(words, 1));
            }
            case "press" -> System.out.println("  handled: " + game.press(Double.parseDouble(words[1]), Double.parseDouble(words[2])));
            case "drag" -> game.drag(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
            case "release" -> {
                game.release(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
                printScreen();
            }
            case "key" -> {
                game.key(KEYS.getOrDefault(words[1].toLowerCase(Locale.ROOT), 0));
                printScreen();
            }
            case "type" -> {
                game.type(line.substring("type ".length()));
                game.tick();
                printScreen();
            }
            case "screen" -> printScreen();
            case "screenshot" -> {
                game.screenshot(Path.of(words[1]));
                System.out.println("  saved " + words[1]);
            }
            case "wait" -> Util.awaitBackground(10_000);
            case "command" -> System.out.println("  result " + game.command(line.substring("command ".length())));
            case "adastra-url" -> {
                game.sendAdAstraFlagUrl(pos(words, 1), words.length > 4 ? words[4] : "");
                show("server", game.server.level, pos(words, 1));
            }
            default -> System.out.println("  unknown action " + words[0]);
        }
    }

    private static BlockPos pos(String[] words, int from) {
        return new BlockPos(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    private static Direction face(String name) {
        return Direction.valueOf(name.toUpperCase(Locale.ROOT));
    }

    private void show(String side, Level level, BlockPos pos) {
        BlockEntity blockEntity = level.m_7702_(pos);
        String data = "";
        if (blockEntity instanceof earth.terrarium.adastra.common.blockentities.flag.FlagBlockEntity flag) {
            data = " content " + flag.getContent();
        } else if (blockEntity != null) {
            CompoundTag tag = blockEntity.saveWithId();
            data = " " + tag;
        }
        System.out.println("  " + side + ": " + level.m_8055_(pos) + data);
    }

    private void printScreen() {
        if (game.client.screen == null) {
            System.out.println("  no screen open");
            return;
        }
        List<String> widgets = new ArrayList<>();
        for (AbstractWidget widget : game.client.screen.children()) {
            widgets.add(widget instanceof EditBox box ? "text box \"" + box.m_94155_() + "\"" + (box.m_93696_() ? " (focused)" : "")
                    : "button " + widget.getMessage().getString() + (widget.f_93623_ ? " (active)" : " (inactive)"));
        }
        System.out.println("  screen " + game.client.screen.getClass().getSimpleName() + " \"" + game.client.screen.getTitle().getString() + "\" "
                + widgets);
    }

    private void printFrame(MultiBufferSource.BufferSource frame) {
        if (frame.drawn.isEmpty()) {
            System.out.println("  nothing drawn");
        }
        frame.drawn.forEach((type, vertices) -> {
            boolean lines = type == RenderType.m_110504_();
            float[] min = { Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE };
            float[] max = { -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
            TreeSet<String> colours = new TreeSet<>();
            for (MultiBufferSource.Vertex v : vertices) {
                float[] p = { v.x(), v.y(), v.z() };
                for (int i = 0; i < 3; i++) {
                    min[i] = Math.min(min[i], p[i]);
                    max[i] = Math.max(max[i], p[i]);
                }
                colours.add(String.format("%06x", v.argb() & 0xFFFFFF));
            }
            String texture = "";
            if (type.texture != null) {
                DynamicTexture dynamic = game.client.m_91097_().textures.get(type.texture);
                texture = dynamic == null ? "" : " (" + dynamic.getPixels().m_84982_() + "x" + dynamic.getPixels().m_85084_() + " image)";
            }
            System.out.printf(Locale.ROOT, "  %s%s: %d %s, colours %s, bounds %.2f %.2f %.2f to %.2f %.2f %.2f%n", type, texture,
                    vertices.size() / (lines ? 2 : 4), lines ? "lines" : "quads", colours, min[0], min[1], min[2], max[0], max[1], max[2]);
        });
    }

    private static void printParticles(List<ParticleEngine.Particle> particles) {
        TreeSet<String> colours = new TreeSet<>();
        for (ParticleEngine.Particle particle : particles) {
            if (particle.options() instanceof DustParticleOptions dust) {
                colours.add(String.format("%02x%02x%02x", (int) (dust.color().x * 255), (int) (dust.color().y * 255), (int) (dust.color().z * 255)));
            }
        }
        System.out.println("  " + particles.size() + " particles" + (colours.isEmpty() ? "" : ", colours " + colours));
    }
}
