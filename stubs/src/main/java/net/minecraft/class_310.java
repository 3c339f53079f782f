// Stand-in for Minecraft's MinecraftClient (class_310): the one client, its window size, current screen, player,
// connection and task queue.
package net.minecraft;


public class class_310 extends class_1255 {
    private static class_310 instance;

    /** currentScreen */
    public class_437 field_1755;
    /** player */
    public class_746 field_1724;
    /** textRenderer */
    public final class_327 field_1772 = new class_327();
    private final int width;
    private final int height;
    private class_634 networkHandler;

    public class_310(int width, int height) {
        this.width = width;
        this.height = height;
        instance = this;
    }

    /** getInstance */
    public static class_310 method_1551() { return instance; }

    public int width() { return width; }
    public int height() { return height; }

    /** setScreen: the old screen is removed, the new one is initialised at the window size. */
    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, width, height);
    }

    /** getNetworkHandler: null while not connected. */
    public class_634 method_1562() { return networkHandler; }

    /** Joins the client to a server as the given player, or disconnects it with null. */
    public void connect(class_3222 player) {
        networkHandler = player == null ? null : new class_634(player);
        field_1724 = player == null ? null : new class_746(player.method_7334());
    }
}
