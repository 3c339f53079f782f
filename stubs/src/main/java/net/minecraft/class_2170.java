// Stand-in for Minecraft's CommandManager (class_2170): the dispatcher, with vanilla `give` registered and then
// every mod's commands through Fabric's registration callback.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Collection;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

public class class_2170 {
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public class_2170(class_5364 environment) {
        dispatcher.register(method_9247("give").requires(source -> source.method_9259(2))
                .then(method_9244("targets", class_2186.method_9308())
                        .then(method_9244("item", new ItemArgument())
                                .executes(ctx -> give(ctx, 1))
                                .then(method_9244("count", IntegerArgumentType.integer(1))
                                        .executes(ctx -> give(ctx, IntegerArgumentType.getInteger(ctx, "count")))))));
        // Mods get an empty class_7157 as their registry access, unlike the game, which passes one
        // built from the server's registries.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157() {}, environment);
    }

    /** literal */
    public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }

    /** argument */
    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** getDispatcher */
    public CommandDispatcher<class_2168> method_9235() { return dispatcher; }

    /** executeWithPrefix: a failure is reported to the source, as the game does. */
    public void method_44252(class_2168 source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        } catch (RuntimeException e) {
            org.slf4j.LoggerFactory.getLogger("CommandManager").error("Command exception: /{}", line, e);
            source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command"));
        }
    }

    /**
     * No upper limit is checked, unlike Minecraft's give, which refuses more than 100 times the
     * item's max stack size.
     */
    private static int give(CommandContext<class_2168> ctx, int count) throws CommandSyntaxException {
        class_1792 item = ctx.getArgument("item", class_1792.class);
        Collection<class_3222> targets = class_2186.method_9312(ctx, "targets");
        for (class_3222 player : targets) {
            int remaining = count;
            while (remaining > 0) {
                class_1799 stack = new class_1799(item, Math.min(remaining, item.method_7882()));
                remaining -= stack.method_7947();
                if (!player.method_31548().method_7394(stack) || !stack.method_7960()) player.method_7328(stack, false);
            }
        }
        String who = targets.size() == 1 ? targets.iterator().next().method_7334().getName() : targets.size() + " players";
        ctx.getSource().method_9226(() -> class_2561.method_43470("Gave " + count + " [" + item.method_7848().getString() + "] to " + who), true);
        return targets.size();
    }

    /** RegistrationEnvironment */
    public enum class_5364 {
        field_25419, // ALL
        field_25420, // DEDICATED
        field_25421  // INTEGRATED
    }

    /** The item argument of `give`: a registered item id. */
    private static final class ItemArgument implements ArgumentType<class_1792> {
        @Override
        public class_1792 parse(StringReader reader) throws CommandSyntaxException {
            String text = reader.readUnquotedString();
            class_2960 id = class_2960.method_12829(text);
            if (id == null || !class_7923.field_41178.method_10250(id)) throw new CommandSyntaxException("Unknown item '" + text + "'");
            return class_7923.field_41178.method_10223(id);
        }

        @Override
        public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
            // Suggests nothing, unlike Minecraft's item argument, which suggests the registered
            // item ids.
            return builder.buildFuture();
        }
    }
}
