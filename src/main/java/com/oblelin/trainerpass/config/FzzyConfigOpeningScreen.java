/*
 * A placeholder screen that, the first time its method_25426 override runs, refreshes the shared
 * TrainerPassFzzyConfig instance from the JSON config and asks Fzzy Config to open the
 * "battlepass" screen. The opened flag stops that from repeating if the hook runs again. Meanwhile
 * method_25393 hands the client back to the parent whenever this screen is still its field_1755,
 * and the draw override shows a centered notice.
 */
package com.oblelin.trainerpass.config;

import me.fzzyhmstrs.fzzy_config.api.ConfigApiJava;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

public class FzzyConfigOpeningScreen extends class_437 {
    private final class_437 parent;
    private boolean opened;

    public FzzyConfigOpeningScreen(class_437 parent) {
        super(class_2561.method_43470("Opening Cobblemon Trainer Pass Config"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        if (this.opened) {
            return;
        }

        this.opened = true;
        // INSTANCE stays null until TrainerPassFzzyConfig.register has run, so the refresh is
        // skipped rather than throwing.
        if (TrainerPassFzzyConfig.INSTANCE != null) {
            TrainerPassFzzyConfig.INSTANCE.copyFromJsonConfig();
        }

        ConfigApiJava.INSTANCE.openScreen("battlepass");
    }

    @Override
    public void method_25393() {
        if (class_310.method_1551().field_1755 == this) {
            class_310.method_1551().method_1507(this.parent);
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        context.method_25300(this.field_22793, "Opening Fzzy Config...", this.field_22789 / 2, this.field_22790 / 2, 0xFFFFFFFF);
    }
}
