// Stand-in for Minecraft's ServerCommandSource (class_2168): who runs a command (a player or the console), with
// what permission, where, and where the feedback goes.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    /**
     * Every message goes to this output, and sendFeedback ignores its broadcastToOps flag; in
     * Minecraft, feedback is also broadcast to operators when asked.
     */
    private final class_2165 output;
    private final class_243 position;
    private final class_241 rotation;
    private final class_3218 world;
    private final int level;
    private final String name;
    private final MinecraftServer server;
    private final class_1297 entity;

    public class_2168(class_2165 output, class_243 position, class_241 rotation, class_3218 world, int level, String name, MinecraftServer server, class_1297 entity) {
        this.output = output;
        this.position = position;
        this.rotation = rotation;
        this.world = world;
        this.level = level;
        this.name = name;
        this.server = server;
        this.entity = entity;
    }

    /** getPlayerOrThrow */
    public class_3222 method_9207() throws CommandSyntaxException {
        if (entity instanceof class_3222 player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    /** getPlayer */
    public class_3222 method_44023() { return entity instanceof class_3222 player ? player : null; }

    /** getEntity */
    public class_1297 method_9228() { return entity; }

    /** hasPermissionLevel */
    public boolean method_9259(int level) { return this.level >= level; }

    /** sendFeedback */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) { output.method_43496(feedback.get()); }

    /** sendError: the message in red. */
    public void method_9213(class_2561 message) {
        // The error is always sent here, unlike Minecraft, which skips it for a silent source or
        // an output that takes no feedback.
        output.method_43496(class_2561.method_43470("").method_10852(message).method_27692(class_124.field_1061));
    }

    /** getServer */
    public MinecraftServer method_9211() { return server; }

    /** getPosition */
    public class_243 method_9222() { return position; }

    /** getWorld */
    public class_3218 method_9225() { return world; }

    /** getName */
    public String method_9214() { return name; }

    /** withLevel */
    public class_2168 method_9206(int level) { return new class_2168(output, position, rotation, world, level, name, server, entity); }

    /** withWorld */
    public class_2168 method_9227(class_3218 world) { return new class_2168(output, position, rotation, world, level, name, server, entity); }

    /** withPosition */
    public class_2168 method_9208(class_243 position) { return new class_2168(output, position, rotation, world, level, name, server, entity); }

    /** withRotation */
    public class_2168 method_9216(class_241 rotation) { return new class_2168(output, position, rotation, world, level, name, server, entity); }
}
