// Stand-in for Cobblemon's EvolutionCompleteEvent: a Pokemon finished evolving.
package com.cobblemon.mod.common.api.events.pokemon.evolution;

import com.cobblemon.mod.common.pokemon.Pokemon;

public record EvolutionCompleteEvent(Pokemon getPokemon) {
}
