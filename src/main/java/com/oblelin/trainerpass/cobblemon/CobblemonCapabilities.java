/*
 * Reads a Pokemon object's isAlpha flag through reflection, with no compile-time link to the
 * Pokemon class. The method lookup runs once when this class initializes. If the class or method
 * is missing, the cached handle stays null and every later query answers false.
 */
package com.oblelin.trainerpass.cobblemon;

import java.lang.reflect.Method;

public final class CobblemonCapabilities {
    private static final Method IS_ALPHA = findAlphaMethod();

    private CobblemonCapabilities() {
    }

    private static Method findAlphaMethod() {
        try {
            // Passing false loads the Pokemon class without running its static initialization
            // during this probe.
            Class<?> pokemonClass = Class.forName(
                "com.cobblemon.mod.common.pokemon.Pokemon",
                false,
                CobblemonCapabilities.class.getClassLoader()
            );
            return pokemonClass.getMethod("isAlpha");
        } catch (ReflectiveOperationException | LinkageError unavailable) {
            return null;
        }
    }

    public static boolean supportsAlpha() {
        return IS_ALPHA != null;
    }

    public static boolean isAlpha(Object pokemon) {
        if (IS_ALPHA == null || !IS_ALPHA.getDeclaringClass().isInstance(pokemon)) {
            return false;
        }
        try {
            return Boolean.TRUE.equals(IS_ALPHA.invoke(pokemon));
        } catch (ReflectiveOperationException failure) {
            throw new IllegalStateException("Unable to read Cobblemon Alpha flag", failure);
        }
    }
}
