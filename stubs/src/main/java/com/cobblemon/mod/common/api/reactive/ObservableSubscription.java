// Stand-in for Cobblemon's ObservableSubscription: one handler subscribed to an observable.
package com.cobblemon.mod.common.api.reactive;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public record ObservableSubscription<T>(com.cobblemon.mod.common.api.Priority priority, Function1<T, Unit> handler) {
}
