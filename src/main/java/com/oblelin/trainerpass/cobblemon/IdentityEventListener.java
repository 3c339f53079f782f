/*
 * Builds a dynamic proxy that implements a listener interface and forwards each one-argument
 * notify call to a Consumer. Object methods are answered by proxy identity, so each proxy acts as
 * a distinct key in collections. Other interface calls return null.
 */
package com.oblelin.trainerpass.cobblemon;

import java.lang.reflect.Proxy;
import java.util.function.Consumer;

public final class IdentityEventListener {
    private IdentityEventListener() {
    }

    public static Object create(Class<?> listenerType, Consumer<Object> callback) {
        return Proxy.newProxyInstance(
            listenerType.getClassLoader(),
            new Class<?>[]{listenerType},
            (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) {
                    return switch (method.getName()) {
                        // Equality is reference identity, which matches the identity hash code on
                        // the next line.
                        case "equals" -> proxy == args[0];
                        case "hashCode" -> System.identityHashCode(proxy);
                        case "toString" -> "TrainerPassRctBattleListener";
                        default -> throw new UnsupportedOperationException(method.getName());
                    };
                }
                if ("notify".equals(method.getName()) && args != null && args.length == 1) {
                    callback.accept(args[0]);
                }
                return null;
            }
        );
    }
}
