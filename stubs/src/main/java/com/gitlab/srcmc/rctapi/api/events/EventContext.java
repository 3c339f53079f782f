// Stand-in for Radical Cobblemon Trainers' EventContext: listeners by event type.
package com.gitlab.srcmc.rctapi.api.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventContext {
    private final Map<EventType<?>, List<EventListener<?>>> listeners = new HashMap<>();

    public <T> void register(EventType<T> type, EventListener<T> listener) {
        listeners.computeIfAbsent(type, t -> new ArrayList<>()).add(listener);
    }

    @SuppressWarnings("unchecked")
    public <T> void post(EventType<T> type, T event) {
        for (EventListener<?> listener : List.copyOf(listeners.getOrDefault(type, List.of()))) ((EventListener<T>) listener).notify(event);
    }
}
