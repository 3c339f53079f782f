// Stand-in for Fabric API's ServerLifecycleEvents: server started and end of a data-pack reload.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_6860;
import net.minecraft.server.MinecraftServer;

/**
 * Unlike Fabric API, these events offer no listener phases; handlers run only in registration
 * order.
 */
public final class ServerLifecycleEvents {
    public static final Event<ServerStarted> SERVER_STARTED = new Event<>(handlers -> server -> handlers.forEach(h -> h.onServerStarted(server)));
    public static final Event<EndDataPackReload> END_DATA_PACK_RELOAD = new Event<>(handlers -> (server, resourceManager, success) ->
            handlers.forEach(h -> h.endDataPackReload(server, resourceManager, success)));

    private ServerLifecycleEvents() {}

    @FunctionalInterface
    public interface ServerStarted {
        void onServerStarted(MinecraftServer server);
    }

    @FunctionalInterface
    public interface EndDataPackReload {
        void endDataPackReload(MinecraftServer server, class_6860 resourceManager, boolean success);
    }
}
