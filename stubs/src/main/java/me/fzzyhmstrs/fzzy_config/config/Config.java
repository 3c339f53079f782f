// Stand-in for Fzzy Config's Config: a config identified by an id whose public fields are its settings.
package me.fzzyhmstrs.fzzy_config.config;

import net.minecraft.class_2960;

public abstract class Config {
    private final class_2960 identifier;

    protected Config(class_2960 identifier) {
        this.identifier = identifier;
    }

    public class_2960 getId() { return identifier; }

    /** Called on the client after a setting was changed on the config screen. */
    public void onUpdateClient() {}
}
