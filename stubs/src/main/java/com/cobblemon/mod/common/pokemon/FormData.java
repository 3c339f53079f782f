// Stand-in for Cobblemon's FormData: a named form of a species, such as Alola, with its own types.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.types.ElementalType;

import java.util.List;

public record FormData(String getName, List<ElementalType> getTypes) {
}
