// Part of the stand-in host: no Mixin runtime runs here, so this plays Mixin's part for @Inject at
// HEAD. It reads the mixin configs that the jar manifests on the class path name (MixinConfigs), finds
// their mixins' injectors for a target method from the class files' annotations, and calls them with
// the method's arguments and a CallbackInfo.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.Manifest;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class Mixins {
    private static List<ClassNode> mixins;

    private Mixins() {
    }

    /** Runs the HEAD injectors aimed at target's method; true when one of them canceled it. */
    public static boolean cancelledAtHead(Class<?> target, String method, Object... args) {
        // Every injection gets a cancellable CallbackInfo and the @Inject's cancellable attribute
        // is not read; in Mixin, cancel() on a non-cancellable injection throws.
        CallbackInfo callback = new CallbackInfo(method, true);
        for (ClassNode mixin : mixins()) {
            if (!targets(mixin, target)) {
                continue;
            }
            for (MethodNode injector : mixin.methods) {
                AnnotationNode inject = annotation(injector.invisibleAnnotations, injector.visibleAnnotations, "Lorg/spongepowered/asm/mixin/injection/Inject;");
                // The method name must equal an entry of method exactly and only the at values are
                // checked, whereas Mixin also takes selectors such as a name with a descriptor.
                if (inject != null && listValue(inject, "method").contains(method) && atHead(inject)) {
                    invoke(mixin, injector, args, callback);
                }
            }
        }
        return callback.isCancelled();
    }

    private static void invoke(ClassNode mixin, MethodNode injector, Object[] args, CallbackInfo callback) {
        Object[] withCallback = java.util.Arrays.copyOf(args, args.length + 1);
        withCallback[args.length] = callback;
        try {
            for (Method candidate : Class.forName(mixin.name.replace('/', '.')).getDeclaredMethods()) {
                if (candidate.getName().equals(injector.name) && Type.getMethodDescriptor(candidate).equals(injector.desc)) {
                    candidate.setAccessible(true);
                    // Injectors are called as static methods with all the target's arguments and
                    // then the callback; Mixin merges the injector into the target class, runs it
                    // on the target instance and also allows one taking only the CallbackInfo.
                    candidate.invoke(null, withCallback);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Injector " + mixin.name + "." + injector.name + " failed", e.getCause() != null ? e.getCause() : e);
        }
    }

    private static boolean targets(ClassNode mixin, Class<?> target) {
        AnnotationNode annotation = annotation(mixin.invisibleAnnotations, mixin.visibleAnnotations, "Lorg/spongepowered/asm/mixin/Mixin;");
        if (annotation == null) {
            return false;
        }
        List<Object> targets = new ArrayList<>(listValue(annotation, "targets"));
        for (Object type : listValue(annotation, "value")) {
            targets.add(((Type) type).getClassName());
        }
        return targets.contains(target.getName());
    }

    private static boolean atHead(AnnotationNode inject) {
        for (Object at : listValue(inject, "at")) {
            if ("HEAD".equals(value((AnnotationNode) at, "value"))) {
                return true;
            }
        }
        return false;
    }

    private static AnnotationNode annotation(List<AnnotationNode> invisible, List<AnnotationNode> visible, String desc) {
        List<AnnotationNode> all = new ArrayList<>();
        if (invisible != null) {
            all.addAll(invisible);
        }
        if (visible != null) {
            all.addAll(visible);
        }
        return all.stream().filter(a -> a.desc.equals(desc)).findFirst().orElse(null);
    }

    private static Object value(AnnotationNode annotation, String name) {
        for (int i = 0; annotation.values != null && i < annotation.values.size(); i += 2) {
            if (annotation.values.get(i).equals(name)) {
                return annotation.values.get(i + 1);
            }
        }
        return null;
    }

    /** A single value or an array of them, as a list. */
    private static List<?> listValue(AnnotationNode annotation, String name) {
        Object value = value(annotation, name);
        return value == null ? List.of() : value instanceof List<?> list ? list : List.of(value);
    }

    private static synchronized List<ClassNode> mixins() {
        if (mixins == null) {
            mixins = new ArrayList<>();
            try {
                Enumeration<URL> manifests = Mixins.class.getClassLoader().getResources("META-INF/MANIFEST.MF");
                while (manifests.hasMoreElements()) {
                    try (InputStream in = manifests.nextElement().openStream()) {
                        String configs = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                        if (configs != null) {
                            for (String config : configs.split(",")) {
                                readConfig(config.trim());
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return mixins;
    }

    private static void readConfig(String config) throws IOException {
        URL url = Mixins.class.getClassLoader().getResource(config);
        if (url == null) {
            throw new IllegalStateException("Mixin config " + config + " is missing");
        }
        JsonObject json;
        try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(in).getAsJsonObject();
        }
        String pkg = json.get("package").getAsString();
        // All three lists load whatever the side, while Mixin applies client and server mixins
        // only on that side.
        for (String side : new String[] { "mixins", "client", "server" }) {
            if (!json.has(side)) {
                continue;
            }
            for (JsonElement name : json.getAsJsonArray(side)) {
                String resource = (pkg + "." + name.getAsString()).replace('.', '/') + ".class";
                try (InputStream in = Mixins.class.getClassLoader().getResourceAsStream(resource)) {
                    if (in == null) {
                        throw new IllegalStateException("Mixin " + resource + " named in " + config + " is missing");
                    }
                    ClassNode node = new ClassNode();
                    new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
                    mixins.add(node);
                }
            }
        }
    }
}
