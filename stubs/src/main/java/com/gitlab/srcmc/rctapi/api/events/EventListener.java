// Stand-in for Radical Cobblemon Trainers' EventListener.
package com.gitlab.srcmc.rctapi.api.events;

public interface EventListener<T> {
    void notify(T event);
}
