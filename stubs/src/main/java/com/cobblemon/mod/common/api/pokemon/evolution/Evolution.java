// Stand-in for Cobblemon's Evolution: what a species can evolve into.
package com.cobblemon.mod.common.api.pokemon.evolution;

public record Evolution(String getId, String result) {
}
