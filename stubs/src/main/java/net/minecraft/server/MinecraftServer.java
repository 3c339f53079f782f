// Stand-in for Minecraft's MinecraftServer: the overworld with its saved states, the online players, the command
// manager, a console command source (level 4) and a task queue that runs on the server's own turn.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.function.Consumer;

import net.minecraft.class_1255;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_241;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3324;

public class MinecraftServer extends class_1255 {
    /** Where everything the server prints goes: the host's console. */
    public final Consumer<String> out;
    private final class_3218 overworld;
    private final class_3324 playerManager = new class_3324();
    private final class_2170 commandManager;

    public MinecraftServer(Path worldDir, Consumer<String> out) {
        this.out = out;
        this.overworld = new class_3218(this, worldDir.resolve("data"));
        this.commandManager = new class_2170(class_2170.class_5364.field_25421);
    }

    /** getOverworld */
    public class_3218 method_30002() { return overworld; }

    /** getPlayerManager */
    public class_3324 method_3760() { return playerManager; }

    /** getCommandManager */
    public class_2170 method_3734() { return commandManager; }

    /** getCommandSource: the console, level 4; its feedback prints as [Server]. */
    public class_2168 method_3739() {
        return new class_2168(message -> out.accept("[Server] " + message.getString()), new class_243(0.0, 64.0, 0.0),
                new class_241(0.0F, 0.0F), overworld, 4, "Server", this, null);
    }

    /** saveAll */
    public void method_39218() {
        overworld.method_17983().method_125();
    }
}
