// Stand-in for ModMenu's ModMenuApi: the "modmenu" entry point of a mod.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
