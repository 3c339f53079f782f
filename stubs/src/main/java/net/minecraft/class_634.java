// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): the client's connection; a chat command it sends
// runs on the server as the client's player.
package net.minecraft;

public class class_634 {
    private final class_3222 serverPlayer;

    public class_634(class_3222 serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    /** The player this connection stands for on the server. */
    public class_3222 serverPlayer() { return serverPlayer; }

    /** sendChatCommand */
    public void method_45730(String command) {
        serverPlayer.method_5682().execute(() -> serverPlayer.method_5682().method_3734().method_44252(serverPlayer.method_5671(), command));
    }
}
