// Stand-in for Cobblemon's CobblemonSpawnPools: the world spawn pool, one detail per species that spawns.
package com.cobblemon.mod.common.api.spawning;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.spawning.detail.PokemonSpawnDetail;
import com.cobblemon.mod.common.api.spawning.detail.SpawnDetail;
import com.cobblemon.mod.common.api.spawning.detail.SpawnPool;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.ArrayList;
import java.util.List;

public final class CobblemonSpawnPools {
    public static final SpawnPool WORLD_SPAWN_POOL = worldPool();

    private CobblemonSpawnPools() {}

    /**
     * Built once from the stub species table, with one detail per species that has a bucket,
     * rather than from Cobblemon's spawn files.
     */
    private static SpawnPool worldPool() {
        List<SpawnDetail> details = new ArrayList<>();
        for (Species species : PokemonSpecies.getSpecies()) {
            if (species.spawnBucket().isEmpty()) continue;
            details.add(new PokemonSpawnDetail(new SpawnBucket(species.spawnBucket()), PokemonProperties.parse(species.getName().toLowerCase())));
        }
        return new SpawnPool(details);
    }
}
