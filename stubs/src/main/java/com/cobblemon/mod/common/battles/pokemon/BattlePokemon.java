// Stand-in for Cobblemon's BattlePokemon: a Pokemon taking part in a battle, and its actor.
package com.cobblemon.mod.common.battles.pokemon;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.pokemon.Pokemon;

public record BattlePokemon(Pokemon getOriginalPokemon, BattleActor getActor) {
}
