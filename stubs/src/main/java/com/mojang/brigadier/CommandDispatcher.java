// Stand-in for Brigadier's CommandDispatcher: registers command trees, parses a line against them (trying every
// sibling argument and keeping the parse that reaches a command), runs it, and lists completions.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Nodes here have no redirects or forks, so parsing follows plain child links only, unlike
 * Brigadier's dispatcher.
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() { return root; }

    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parseNodes(root, new StringReader(input), source, new LinkedHashMap<>());
        if (!parse.consumedAll) {
            if (parse.node == root) throw new CommandSyntaxException("Unknown command: " + input);
            throw parse.error != null ? parse.error : new CommandSyntaxException("Incorrect argument for command");
        }
        if (parse.node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command, see below for error");
        return parse.node.getCommand().run(new CommandContext<>(source, parse.arguments, parse.node.getCommand()));
    }

    /** Completions for the last word of the input, from the children of the node the words before it lead to. */
    public List<String> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        // Brigadier's getCompletionSuggestions takes parse results and returns a future of ranged
        // Suggestions; this stub takes the raw line and returns plain strings.
        int space = input.lastIndexOf(' ');
        CommandNode<S> node = root;
        Map<String, Object> arguments = new LinkedHashMap<>();
        if (space >= 0) {
            Parse<S> parse = parseNodes(root, new StringReader(input.substring(0, space)), source, arguments);
            if (!parse.consumedAll) return List.of();
            node = parse.node;
            arguments = parse.arguments;
        }
        SuggestionsBuilder builder = new SuggestionsBuilder(input.substring(space + 1));
        CommandContext<S> context = new CommandContext<>(source, arguments, null);
        for (CommandNode<S> child : node.getChildren()) {
            if (child.canUse(source)) child.listSuggestions(context, builder);
        }
        return new ArrayList<>(builder.build().getList());
    }

    private Parse<S> parseNodes(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) {
        int start = reader.getCursor();
        Parse<S> best = new Parse<>(node, arguments, start, !reader.canRead(), null);
        for (CommandNode<S> child : node.getRelevantNodes(reader)) {
            if (!child.canUse(source)) continue;
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            Parse<S> candidate;
            try {
                child.parse(reader, childArguments);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
                }
                if (reader.canRead()) {
                    reader.skip();
                    candidate = parseNodes(child, reader, source, childArguments);
                } else {
                    candidate = new Parse<>(child, childArguments, reader.getCursor(), true, null);
                }
            } catch (CommandSyntaxException e) {
                candidate = new Parse<>(node, arguments, start, false, e);
            }
            reader.setCursor(start);
            if (candidate.betterThan(best)) best = candidate;
        }
        return best;
    }

    private record Parse<S>(CommandNode<S> node, Map<String, Object> arguments, int cursor, boolean consumedAll, CommandSyntaxException error) {
        boolean betterThan(Parse<S> other) {
            if (consumedAll != other.consumedAll) return consumedAll;
            // Preferring a node that has a command is this stub's own tie-break; Brigadier ranks
            // only by consumed input and by errors.
            boolean runs = node.getCommand() != null;
            if (runs != (other.node.getCommand() != null)) return runs;
            if (cursor != other.cursor) return cursor > other.cursor;
            return error != null && other.error == null;
        }
    }
}
