// Stand-in for Cobblemon's SpawnPool: the spawn details of the world.
package com.cobblemon.mod.common.api.spawning.detail;

import java.util.List;

public record SpawnPool(List<SpawnDetail> getDetails) {
}
