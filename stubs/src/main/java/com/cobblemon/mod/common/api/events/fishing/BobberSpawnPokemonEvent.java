// Stand-in for Cobblemon's BobberSpawnPokemonEvent: a Pokemon was fished up.
package com.cobblemon.mod.common.api.events.fishing;

import com.cobblemon.mod.common.api.spawning.SpawnBucket;
import com.cobblemon.mod.common.entity.fishing.PokeRodFishingBobberEntity;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

public final class BobberSpawnPokemonEvent {
    private BobberSpawnPokemonEvent() {}

    public record Post(PokeRodFishingBobberEntity getBobber, SpawnBucket getBucket, PokemonEntity getPokemon) {
    }
}
