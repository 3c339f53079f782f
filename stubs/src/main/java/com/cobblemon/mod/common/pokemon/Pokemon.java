// Stand-in for Cobblemon's Pokemon: one Pokemon with its species, form, shininess, alpha flag, ball and owner.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokeball.PokeBall;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_3222;

/**
 * Has no level, nature, moves or stats, and its shininess is fixed at construction, unlike
 * Cobblemon's Pokemon, whose shiny flag can be set.
 */
public class Pokemon {
    private final UUID uuid = UUID.randomUUID();
    private Species species;
    private FormData form;
    private final boolean shiny;
    private final boolean alpha;
    private PokeBall caughtBall = new PokeBall(class_2960.method_60655("cobblemon", "poke_ball"));
    private class_3222 owner;

    public Pokemon(Species species, FormData form, boolean shiny, boolean alpha) {
        this.species = species;
        this.form = form;
        this.shiny = shiny;
        this.alpha = alpha;
    }

    public UUID getUuid() { return uuid; }
    public Species getSpecies() { return species; }
    public FormData getForm() { return form; }
    public boolean getShiny() { return shiny; }
    public boolean isAlpha() { return alpha; }
    public Iterable<ElementalType> getTypes() { return form.getTypes(); }
    public PokeBall getCaughtBall() { return caughtBall; }
    public void setCaughtBall(PokeBall ball) { this.caughtBall = ball; }
    public class_3222 getOwnerPlayer() { return owner; }
    public void setOwner(class_3222 owner) { this.owner = owner; }

    /** Evolves into another species, keeping everything else. */
    public void setSpecies(Species species) {
        this.species = species;
        this.form = species.getStandardForm();
    }
}
