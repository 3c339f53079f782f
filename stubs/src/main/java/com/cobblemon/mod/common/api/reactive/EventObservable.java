// Stand-in for Cobblemon's EventObservable: handlers by priority, each called with every emitted event.
package com.cobblemon.mod.common.api.reactive;

import com.cobblemon.mod.common.api.Priority;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Subscriptions here cannot be removed, whereas a Cobblemon ObservableSubscription can unsubscribe
 * its handler.
 */
public class EventObservable<T> {
    private final List<ObservableSubscription<T>> subscriptions = new ArrayList<>();

    public ObservableSubscription<T> subscribe(Priority priority, Function1<T, Unit> handler) {
        ObservableSubscription<T> subscription = new ObservableSubscription<>(priority, handler);
        subscriptions.add(subscription);
        subscriptions.sort(Comparator.comparing(ObservableSubscription::priority));
        return subscription;
    }

    public void emit(T event) {
        for (ObservableSubscription<T> subscription : List.copyOf(subscriptions)) subscription.handler().invoke(event);
    }
}
