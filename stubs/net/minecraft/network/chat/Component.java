// Stand-in for Minecraft's net.minecraft.network.chat.Component, so the mod runs here without the game:
// literal text, or a key that resolves through the loaded mods' lang files (assets/ID/lang/en_us.json).
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Component {
    private static final Map<String, String> LANGUAGE = new HashMap<>();
    private final String text;
    private final boolean translatable;

    private Component(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    public static Component m_237113_(String text) {
        return new Component(text, false);
    }

    public static Component m_237115_(String key) {
        return new Component(key, true);
    }

    public String getString() {
        return translatable ? LANGUAGE.getOrDefault(text, text) : text;
    }

    @Override
    public String toString() {
        return getString();
    }

    /** Reads one namespace's lang file, as the game does for each loaded mod. */
    public static void loadLanguage(String namespace) {
        URL file = Component.class.getClassLoader().getResource("assets/" + namespace + "/lang/en_us.json");
        if (file == null) {
            return;
        }
        try (InputStreamReader in = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
            LANGUAGE.putAll(new Gson().fromJson(in, new TypeToken<Map<String, String>>() { }.getType()));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
