// Stand-in for Fabric Loader's FabricLoader: the game folder and the mods the host loaded.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Set;

import net.fabricmc.loader.impl.FabricLoaderImpl;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return FabricLoaderImpl.INSTANCE;
    }

    boolean isModLoaded(String id);

    Path getGameDir();

    Path getConfigDir();

    /** The ids of the loaded mods. */
    Set<String> loadedModIds();
}
