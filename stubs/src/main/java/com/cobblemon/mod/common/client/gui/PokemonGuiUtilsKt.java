// Stand-in for Cobblemon's PokemonGuiUtilsKt: drawing a Pokemon's model in a GUI. There is no model renderer here,
// so it marks the spot with a disc and the species name.
package com.cobblemon.mod.common.client.gui;

import com.cobblemon.mod.common.client.render.models.blockbench.PosableState;
import com.cobblemon.mod.common.entity.PoseType;
import com.cobblemon.mod.common.pokemon.RenderablePokemon;

import net.minecraft.class_332;
import net.minecraft.class_4587;

import org.joml.Quaternionf;

public final class PokemonGuiUtilsKt {
    private PokemonGuiUtilsKt() {}

    public static void drawProfilePokemon(RenderablePokemon renderablePokemon, class_4587 matrixStack, Quaternionf rotation, PoseType poseType,
            PosableState state, float partialTicks, float scale, boolean applyProfileTransform, boolean applyBaseScale,
            float r, float g, float b, float a, float headYaw, float headPitch) {
        class_332 context = matrixStack.context;
        if (context == null) return;
        String name = renderablePokemon.getSpecies().getName();
        int color = renderablePokemon.getAspects().contains("shiny") ? 0xFFFFD166 : 0xFFE05050;
        context.method_25294(-6, -16, 6, -4, color);
        context.drawn.add(new class_332.Drawn("[pokemon " + name.toLowerCase() + "]",
                Math.round(matrixStack.transform(0, -16).x), Math.round(matrixStack.transform(0, -16).y)));
    }
}
