// Stand-in for Cobblemon's PokemonSpawnDetail: a spawn pool entry that spawns a Pokemon.
package com.cobblemon.mod.common.api.spawning.detail;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.spawning.SpawnBucket;

public class PokemonSpawnDetail extends SpawnDetail {
    private final PokemonProperties pokemon;

    public PokemonSpawnDetail(SpawnBucket bucket, PokemonProperties pokemon) {
        super(bucket);
        this.pokemon = pokemon;
    }

    public PokemonProperties getPokemon() { return pokemon; }
}
