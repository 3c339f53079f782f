// Stand-in for Minecraft's ServerWorld (class_3218): the overworld of a server, with its persistent states.
package net.minecraft;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final class_26 persistentStateManager;

    public class_3218(MinecraftServer server, Path dataDir) {
        this.server = server;
        this.persistentStateManager = new class_26(dataDir);
    }

    /** getServer */
    public MinecraftServer method_8503() { return server; }

    /** getPersistentStateManager */
    public class_26 method_17983() { return persistentStateManager; }
}
