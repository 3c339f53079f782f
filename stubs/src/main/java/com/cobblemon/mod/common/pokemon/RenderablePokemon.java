// Stand-in for Cobblemon's RenderablePokemon: a species with the aspects its model is drawn with.
package com.cobblemon.mod.common.pokemon;

import java.util.Set;

public class RenderablePokemon {
    private final Species species;
    private Set<String> aspects;

    public RenderablePokemon(Species species, Set<String> aspects) {
        this.species = species;
        this.aspects = aspects;
    }

    public Species getSpecies() { return species; }
    public Set<String> getAspects() { return aspects; }
    public void setAspects(Set<String> aspects) { this.aspects = aspects; }
}
