/*
 * Calls Cobblemon's drawProfilePokemon through reflection so the same caller code works with
 * either of two signatures of that function. The target method is found once, when the class is
 * initialized, by matching its name and parameter shape. drawProfilePokemon checks the resolved
 * parameter count: with 15 it passes the boolean profile flag through, with 16 it turns the flag
 * into the enum constant PROFILE or NONE and appends 13 as the extra int. Reflection failures are
 * rethrown as IllegalStateException.
 */
package com.oblelin.trainerpass.gui;

import com.cobblemon.mod.common.client.gui.PokemonGuiUtilsKt;
import com.cobblemon.mod.common.client.render.models.blockbench.PosableState;
import com.cobblemon.mod.common.entity.PoseType;
import com.cobblemon.mod.common.pokemon.RenderablePokemon;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.minecraft.class_4587;

import org.joml.Quaternionf;

public final class PokemonRenderCompat {
    /**
     * If no matching method exists, the exception from resolveRenderer fails class initialization,
     * so the first use of this class errors out.
     */
    private static final Method RENDER = resolveRenderer();
    private PokemonRenderCompat() {}

    // Older versions take a boolean profile flag, newer ones an enum transform plus an extra int argument
    private static Method resolveRenderer() {
        // getMethods lists public methods, inherited ones included; the first match in that order
        // wins.
        for (var method : PokemonGuiUtilsKt.class.getMethods()) {
            var parameters = method.getParameterTypes();
            if (method.getName().equals("drawProfilePokemon") && parameters.length >= 15
                    && parameters[0] == RenderablePokemon.class
                    && ((parameters.length == 15 && parameters[7] == boolean.class)
                    || (parameters.length == 16 && parameters[7].isEnum()))) {
                return method;
            }
        }
        throw new IllegalStateException("Unsupported Cobblemon profile renderer");
    }

    public static void drawProfilePokemon(
            RenderablePokemon pokemon, class_4587 matrices, Quaternionf rotation, PoseType pose, PosableState state,
            float partialTicks, float scale, boolean profile, boolean baseScale, float r, float g, float b, float a,
            float yaw, float pitch) {
        try {
            if (RENDER.getParameterCount() == 15) {
                RENDER.invoke(
                        null, pokemon, matrices, rotation, pose, state, partialTicks, scale, profile, baseScale,
                        r, g, b, a, yaw, pitch);
            } else {
                // Enum.valueOf throws IllegalArgumentException if the enum lacks the named
                // constant, and that exception is not covered by the catch below.
                Object transform = Enum.valueOf((Class<Enum>) RENDER.getParameterTypes()[7], profile ? "PROFILE" : "NONE");
                RENDER.invoke(
                        null, pokemon, matrices, rotation, pose, state, partialTicks, scale, transform, baseScale,
                        r, g, b, a, yaw, pitch, 13);
            }
        } catch (IllegalAccessException | InvocationTargetException failure) {
            throw new IllegalStateException("Unable to render Cobblemon reward icon", failure);
        }
    }
}
