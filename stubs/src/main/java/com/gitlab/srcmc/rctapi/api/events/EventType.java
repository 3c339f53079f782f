// Stand-in for Radical Cobblemon Trainers' EventType.
package com.gitlab.srcmc.rctapi.api.events;

public final class EventType<T> {
    private final String name;

    public EventType(String name) {
        this.name = name;
    }

    @Override public String toString() { return name; }
}
