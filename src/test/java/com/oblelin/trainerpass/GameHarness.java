/*
 * Helpers shared by the test classes. boot starts a Host on a temporary folder, and the other
 * helpers read chat lines, player data and config files or edit those files. All host output goes
 * to the one OUTPUT list for the life of the JVM.
 */
package com.oblelin.trainerpass;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oblelin.trainerpass.data.BattlePassPlayerData;
import com.oblelin.trainerpass.data.BattlePassState;

import host.Host;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Starts the stand-in game with the mod, as the launcher does. The mod keeps its config folder in statics, so each
 * test class runs in its own JVM and boots once.
 */
final class GameHarness {
    /**
     * Never cleared here, so it keeps every line from every boot in the JVM.
     */
    static final List<String> OUTPUT = new ArrayList<>();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private GameHarness() {
    }

    /**
     * The names in withoutMods go to the Host as a set, so a test can boot with those mods left
     * out.
     */
    static Host boot(Path dir, String... withoutMods) throws Exception {
        Host host = new Host(dir, Set.of(withoutMods), OUTPUT::add);
        host.startServer();
        return host;
    }

    static Path configDir(Path dir) {
        return dir.resolve("config").resolve("Cobblemon-Trainer-Pass");
    }

    static List<String> messages(class_3222 player) {
        return player.messages.stream().map(class_2561::getString).toList();
    }

    /**
     * Returns "" for a player with no messages, so an assertion fails on the comparison instead of
     * throwing.
     */
    static String lastMessage(class_3222 player) {
        List<String> messages = messages(player);
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1);
    }

    /**
     * Looks the player up by the same UUID key that the state stores players under.
     */
    static BattlePassPlayerData data(Host host, class_3222 player) {
        return BattlePassState.get(host.server).getPlayer(player.method_5667());
    }

    /**
     * Reads the whole file, lets the callback change the parsed object, and replaces the file with
     * the pretty-printed result.
     */
    static void editJson(Path file, Consumer<JsonObject> edit) throws IOException {
        JsonObject root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        edit.accept(root);
        Files.writeString(file, GSON.toJson(root));
    }

    /** Makes every pool quest active with a known bounty species, then reloads as an admin would. */
    static void activateAllQuests(Host host, Path dir, String bountySpecies) throws IOException {
        // A one-entry bountySpeciesPool leaves the rotation only that species to pick, and the
        // console reload applies both edits.
        editJson(configDir(dir).resolve("quests.json"), root -> {
            JsonObject rotation = root.getAsJsonObject("specializedQuests");
            rotation.addProperty("activeQuestCount", 1000);
            com.google.gson.JsonArray pool = new com.google.gson.JsonArray();
            pool.add(bountySpecies);
            rotation.add("bountySpeciesPool", pool);
        });
        host.console("bp reload");
    }
}
