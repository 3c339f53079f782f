// Stand-in for Cobblemon's PokemonProperties: a partial description of a Pokemon, such as "shiny pikachu level=5".
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.pokemon.RenderablePokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.HashSet;
import java.util.Set;

public class PokemonProperties {
    private String species;
    private Integer level;
    private Boolean shiny;
    private String pokeball;

    /** Reads "[shiny] <species> [level=<n>]". */
    public static PokemonProperties parse(String text) {
        PokemonProperties properties = new PokemonProperties();
        // Knows only shiny, level= and the species, unlike Cobblemon's parser, which also reads
        // properties such as gender, form and nature.
        for (String token : text.trim().split("\\s+")) {
            if (token.equalsIgnoreCase("shiny")) properties.shiny = true;
            else if (token.startsWith("level=")) properties.level = Integer.parseInt(token.substring("level=".length()));
            else if (!token.isEmpty()) properties.species = token;
        }
        return properties;
    }

    public String getSpecies() { return species; }
    public void setSpecies(String species) { this.species = species; }
    public Integer getLevel() { return level; }
    public void setLevel(Integer level) { this.level = level; }
    public Boolean getShiny() { return shiny; }
    public void setShiny(Boolean shiny) { this.shiny = shiny; }
    public String getPokeball() { return pokeball; }
    public void setPokeball(String pokeball) { this.pokeball = pokeball; }

    public RenderablePokemon asRenderablePokemon() {
        Species found = species == null ? null : PokemonSpecies.getByName(species);
        if (found == null) throw new IllegalArgumentException("Unknown species: " + species);
        Set<String> aspects = new HashSet<>();
        if (Boolean.TRUE.equals(shiny)) aspects.add("shiny");
        return new RenderablePokemon(found, aspects);
    }
}
