// Stand-in for Fzzy Config's ConfigApiJava: registers configs and opens the screen of a registered one.
package me.fzzyhmstrs.fzzy_config.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import me.fzzyhmstrs.fzzy_config.config.Config;
import me.fzzyhmstrs.fzzy_config.screen.ConfigScreen;
import net.minecraft.class_310;

public final class ConfigApiJava {
    public static final ConfigApiJava INSTANCE = new ConfigApiJava();
    private static final List<Config> REGISTERED = new ArrayList<>();

    private ConfigApiJava() {}

    public static <T extends Config> T registerAndLoadConfig(Supplier<T> configSupplier, RegisterType registerType) {
        T config = configSupplier.get();
        REGISTERED.add(config);
        return config;
    }

    /** Opens the screen of the first config whose namespace or id is the scope. */
    public void openScreen(String scope) {
        for (Config config : REGISTERED) {
            if (config.getId().method_12836().equals(scope) || config.getId().toString().equals(scope)) {
                class_310.method_1551().method_1507(new ConfigScreen(config));
                return;
            }
        }
    }
}
