// Stand-in for Cobblemon's ElementalType: a Pokemon type such as fire.
package com.cobblemon.mod.common.api.types;

public record ElementalType(String getName) {
}
