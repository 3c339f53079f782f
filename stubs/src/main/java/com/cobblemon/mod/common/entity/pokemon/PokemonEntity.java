// Stand-in for Cobblemon's PokemonEntity: a Pokemon out in the world.
package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_3218;

/**
 * Extends a plain entity, unlike Cobblemon's tameable-mob PokemonEntity.
 */
public class PokemonEntity extends class_1297 {
    private final Pokemon pokemon;

    public PokemonEntity(class_3218 world, class_243 pos, Pokemon pokemon) {
        super(UUID.randomUUID(), world, pos);
        this.pokemon = pokemon;
    }

    public Pokemon getPokemon() { return pokemon; }
}
