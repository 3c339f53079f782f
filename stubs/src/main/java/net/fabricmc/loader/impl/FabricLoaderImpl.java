// Stand-in for Fabric Loader's implementation: the host sets the game folder and the loaded mods before any mod
// code runs.
package net.fabricmc.loader.impl;

import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();
    private Path gameDir = Path.of("run");
    private final Set<String> mods = new LinkedHashSet<>();

    private FabricLoaderImpl() {}

    public void setup(Path gameDir, Set<String> mods) {
        this.gameDir = gameDir.toAbsolutePath();
        this.mods.clear();
        this.mods.addAll(mods);
    }

    @Override public boolean isModLoaded(String id) { return mods.contains(id); }
    @Override public Path getGameDir() { return gameDir; }
    @Override public Path getConfigDir() { return gameDir.resolve("config"); }
    @Override public Set<String> loadedModIds() { return Set.copyOf(mods); }
}
