// Stand-in for Minecraft's Language (class_2477): en_us translations read from every
// assets/<namespace>/lang/en_us.json of the loaded mods on the class path.
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public final class class_2477 {
    private static Map<String, String> translations;

    private class_2477() {}

    public static synchronized String translate(String key) {
        if (translations == null) {
            translations = new HashMap<>();
            for (String namespace : FabricLoader.getInstance().loadedModIds()) {
                try (InputStream in = class_2477.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
                    if (in == null) continue;
                    Map<String, String> entries = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() {}.getType());
                    translations.putAll(entries);
                } catch (Exception e) {
                    // An unreadable lang file fails the whole lookup here, whereas Minecraft's
                    // Language logs the error and goes on.
                    throw new IllegalStateException("Unreadable lang file of " + namespace, e);
                }
            }
        }
        return translations.getOrDefault(key, key);
    }
}
