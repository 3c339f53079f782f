package com.oblelin.trainerpass.quests;

import java.util.ArrayList;
import java.util.List;

/**
 * What one Cobblemon event tells about one Pokemon. Fields the event does not know keep their defaults: false,
 * "" for text, and null for sourceId, which turns defeat de-duplication off.
 */
public class PokemonQuestContext {
    public final String species;
    public final boolean shiny;
    public final boolean alpha;
    public final List<String> types = new ArrayList<>();
    public boolean legendary;
    public boolean starter;
    public boolean fullyEvolved;
    public boolean regionalForm;
    public boolean night;
    public boolean day;
    public String spawnBucket = "";
    public String sourceId;
    public String biome = "";
    public String pokeBall = "";

    /**
     * The species and types are normalized, so "Charmander" is stored as "charmander".
     */
    public PokemonQuestContext(String species, boolean shiny, boolean alpha, List<String> types) {
        this.species = QuestDefinition.normalize(species);
        this.shiny = shiny;
        this.alpha = alpha;
        if (types != null) {
            for (String type : types) {
                this.types.add(QuestDefinition.normalize(type));
            }
        }
    }

    public boolean hasType(String type) {
        return types.contains(QuestDefinition.normalize(type));
    }

    /**
     * Biome ids match with or without their namespace: "plains" matches "minecraft:plains".
     */
    public boolean matchesBiome(String target) {
        return idMatches(biome, target);
    }

    /**
     * Ball ids match with or without their namespace: "poke_ball" matches "cobblemon:poke_ball".
     */
    public boolean matchesPokeBall(String target) {
        return idMatches(pokeBall, target);
    }

    private static boolean idMatches(String actual, String target) {
        String value = QuestDefinition.normalize(actual);
        String wanted = QuestDefinition.normalize(target);
        if (value.isBlank() || wanted.isBlank()) {
            return false;
        }
        if (value.equals(wanted)) {
            return true;
        }
        // Only one side names a namespace, so only the paths are compared.
        return (value.indexOf(':') < 0) != (wanted.indexOf(':') < 0) && path(value).equals(path(wanted));
    }

    private static String path(String id) {
        return id.substring(id.indexOf(':') + 1);
    }
}
