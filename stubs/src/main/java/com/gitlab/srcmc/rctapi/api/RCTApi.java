// Stand-in for Radical Cobblemon Trainers' RCTApi: one API instance per mod, each with its event context.
package com.gitlab.srcmc.rctapi.api;

import com.gitlab.srcmc.rctapi.api.events.EventContext;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

public final class RCTApi {
    private static final Map<String, RCTApi> INSTANCES = new LinkedHashMap<>();
    private final EventContext eventContext = new EventContext();

    private RCTApi() {}

    public static RCTApi initInstance(String modId) {
        return INSTANCES.computeIfAbsent(modId, id -> new RCTApi());
    }

    public static RCTApi getInstance(String modId) {
        return INSTANCES.get(modId);
    }

    public static Stream<Map.Entry<String, RCTApi>> getInstances() {
        return INSTANCES.entrySet().stream();
    }

    public EventContext getEventContext() { return eventContext; }
}
