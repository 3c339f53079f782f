// Stand-in for Cobblemon's PokemonSpecies: a small table of species with their types, labels, evolutions, forms
// and spawn buckets.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.api.pokemon.evolution.Evolution;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Thirty fixed species stand in for the full set that Cobblemon loads from its data, each with at
 * most one evolution and one regional form, so Eevee here evolves only into Vaporeon.
 */
public final class PokemonSpecies {
    public static final PokemonSpecies INSTANCE = new PokemonSpecies();
    private static final Random RANDOM = new Random();
    private static final Map<String, Species> SPECIES = new LinkedHashMap<>();

    static {
        // name, types, labels, evolves into, regional forms (form:types), spawn bucket
        add("Bulbasaur", "grass,poison", "gen1", "Ivysaur", "", "common");
        add("Ivysaur", "grass,poison", "gen1", "Venusaur", "", "");
        add("Venusaur", "grass,poison", "gen1", "", "", "");
        add("Charmander", "fire", "gen1", "Charmeleon", "", "common");
        add("Charmeleon", "fire", "gen1", "Charizard", "", "");
        add("Charizard", "fire,flying", "gen1", "", "", "");
        add("Squirtle", "water", "gen1", "Wartortle", "", "common");
        add("Wartortle", "water", "gen1", "Blastoise", "", "");
        add("Blastoise", "water", "gen1", "", "", "");
        add("Pikachu", "electric", "gen1", "Raichu", "", "common");
        add("Raichu", "electric", "gen1", "", "Alola:electric,psychic", "");
        add("Vulpix", "fire", "gen1", "Ninetales", "Alola:ice", "uncommon");
        add("Ninetales", "fire", "gen1", "", "Alola:ice,fairy", "");
        add("Eevee", "normal", "gen1", "Vaporeon", "", "uncommon");
        add("Vaporeon", "water", "gen1", "", "", "");
        add("Magikarp", "water", "gen1", "Gyarados", "", "common");
        add("Gyarados", "water,flying", "gen1", "", "", "uncommon");
        add("Zubat", "poison,flying", "gen1", "Golbat", "", "common");
        add("Geodude", "rock,ground", "gen1", "Graveler", "Alola:rock,electric", "common");
        add("Riolu", "fighting", "gen4", "Lucario", "", "rare");
        add("Lucario", "fighting,steel", "gen4", "", "", "");
        add("Ralts", "psychic,fairy", "gen3", "Kirlia", "", "uncommon");
        add("Bagon", "dragon", "gen3", "Shelgon", "", "rare");
        add("Beldum", "steel,psychic", "gen3", "Metang", "", "rare");
        add("Gible", "dragon,ground", "gen4", "Gabite", "", "rare");
        add("Larvitar", "rock,ground", "gen2", "Pupitar", "", "rare");
        add("Deino", "dark,dragon", "gen5", "Zweilous", "", "ultra-rare");
        add("Articuno", "ice,flying", "gen1,legendary", "", "Galar:psychic,flying", "ultra-rare");
        add("Mewtwo", "psychic", "gen1,legendary", "", "", "ultra-rare");
        add("Mew", "psychic", "gen1,mythical", "", "", "");
    }

    private PokemonSpecies() {}

    private static void add(String name, String types, String labels, String evolvesInto, String forms, String bucket) {
        List<FormData> formList = new ArrayList<>();
        if (!forms.isEmpty()) {
            String[] form = forms.split(":");
            formList.add(new FormData(form[0], types(form[1])));
        }
        Set<Evolution> evolutions = evolvesInto.isEmpty() ? Set.of() : Set.of(new Evolution(name.toLowerCase() + "_levelup", evolvesInto));
        SPECIES.put(name.toLowerCase(), new Species(name, types(types), Set.of(labels.split(",")), evolutions, formList, bucket));
    }

    private static List<ElementalType> types(String names) {
        List<ElementalType> types = new ArrayList<>();
        for (String type : names.split(",")) types.add(new ElementalType(type));
        return types;
    }

    public static Collection<Species> getSpecies() {
        return SPECIES.values();
    }

    /** By name or cobblemon: id, in any case; null when unknown. */
    public static Species getByName(String name) {
        String key = name.toLowerCase();
        return SPECIES.get(key.startsWith("cobblemon:") ? key.substring("cobblemon:".length()) : key);
    }

    public static Species random() {
        List<Species> all = new ArrayList<>(SPECIES.values());
        return all.get(RANDOM.nextInt(all.size()));
    }
}
