/*
 * Mod Menu entry point that chooses the config screen factory each time it is asked. When the
 * fzzy_config mod is loaded it returns FzzyConfigOpeningScreen; otherwise it returns a local
 * notice screen. Both constructors receive the parent screen, which they use to return to it.
 */
package com.oblelin.trainerpass.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

public class TrainerPassModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        if (!FabricLoader.getInstance().isModLoaded("fzzy_config")) {
            return MissingFzzyConfigScreen::new;
        }

        return FzzyConfigOpeningScreen::new;
    }

    /**
     * Shown only when Fzzy Config is absent; it explains that the JSON files still work.
     */
    private static class MissingFzzyConfigScreen extends class_437 {
        private final class_437 parent;

        protected MissingFzzyConfigScreen(class_437 parent) {
            super(class_2561.method_43470("Cobblemon Trainer Pass Config"));
            this.parent = parent;
        }

        @Override
        public void method_25419() {
            // Closing returns the client to the screen that opened this one.
            this.field_22787.method_1507(this.parent);
        }

        @Override
        public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
            method_25420(context, mouseX, mouseY, delta);
            // The two lines sit 10 pixels above and 6 below the vertical center so they don't
            // overlap; the second uses a dimmer color.
            context.method_25300(this.field_22793, "Install Fzzy Config to use the in-game config screen.", this.field_22789 / 2, this.field_22790 / 2 - 10, 0xFFFFFFFF);
            context.method_25300(this.field_22793, "Server JSON files and /bp reload still work without it.", this.field_22789 / 2, this.field_22790 / 2 + 6, 0xFFAAAAAA);
        }
    }
}
