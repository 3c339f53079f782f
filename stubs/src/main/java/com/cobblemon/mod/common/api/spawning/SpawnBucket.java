// Stand-in for Cobblemon's SpawnBucket: how rare a spawn is (common, uncommon, rare, ultra-rare).
package com.cobblemon.mod.common.api.spawning;

public record SpawnBucket(String getName) {
}
