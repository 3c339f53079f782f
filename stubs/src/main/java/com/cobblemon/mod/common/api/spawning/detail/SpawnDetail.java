// Stand-in for Cobblemon's SpawnDetail: one entry of a spawn pool, in a bucket.
package com.cobblemon.mod.common.api.spawning.detail;

import com.cobblemon.mod.common.api.spawning.SpawnBucket;

public abstract class SpawnDetail {
    private final SpawnBucket bucket;

    protected SpawnDetail(SpawnBucket bucket) {
        this.bucket = bucket;
    }

    public SpawnBucket getBucket() { return bucket; }
}
