// Stand-in for Minecraft's EntityArgumentType (class_2186): one or many players by name or selector.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Collection;
import java.util.concurrent.CompletableFuture;

public class class_2186 implements ArgumentType<class_2300> {
    private final boolean single;

    private class_2186(boolean single) {
        this.single = single;
    }

    /** player */
    public static class_2186 method_9305() { return new class_2186(true); }

    /** players */
    public static class_2186 method_9308() { return new class_2186(false); }

    /** getPlayer */
    public static class_3222 method_9315(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, class_2300.class).method_9809(context.getSource());
    }

    /** getPlayers */
    public static Collection<class_3222> method_9312(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, class_2300.class).method_9813(context.getSource());
    }

    @Override
    public class_2300 parse(StringReader reader) throws CommandSyntaxException {
        String selector = reader.readUnquotedString();
        if (selector.isEmpty()) throw new CommandSyntaxException("Expected name or selector");
        // Only @s, @p and @a are accepted; Minecraft also accepts @r and selector options in
        // brackets.
        if (selector.startsWith("@") && !selector.equals("@s") && !selector.equals("@p") && !selector.equals("@a")) {
            throw new CommandSyntaxException("Unknown selector type '" + selector + "'");
        }
        if (single && selector.equals("@a")) throw new CommandSyntaxException("Only one player is allowed, but the provided selector allows more than one");
        return new class_2300(selector, single);
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        if (context.getSource() instanceof class_2168 source) {
            source.method_9211().method_3760().method_14571().forEach(player -> builder.suggest(player.method_7334().getName()));
        }
        // The selector suggestions leave out @r and @e, which Minecraft also offers.
        builder.suggest("@p");
        if (!single) builder.suggest("@a");
        builder.suggest("@s");
        return builder.buildFuture();
    }
}
