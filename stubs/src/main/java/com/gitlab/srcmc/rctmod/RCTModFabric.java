// Stand-in for Radical Cobblemon Trainers' mod entry point: makes its API instance.
package com.gitlab.srcmc.rctmod;

import com.gitlab.srcmc.rctapi.api.RCTApi;

import net.fabricmc.api.ModInitializer;

public class RCTModFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        RCTApi.initInstance("rctmod");
    }
}
