// Stand-in for Mojang's Brigadier CommandDispatcher, so the mod runs here without the game: the input
// is parsed against the registered tree and the command at its end is run.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    public final List<LiteralArgumentBuilder<S>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        List<? extends ArgumentBuilder<S, ?>> candidates = roots;
        ArgumentBuilder<S, ?> node = null;
        while (true) {
            ArgumentBuilder<S, ?> matched = null;
            // Takes the first candidate in list order that passes its requirement and parses.
            // Brigadier instead parses every fitting child, literals ahead of arguments, and keeps
            // the best result.
            for (ArgumentBuilder<S, ?> candidate : candidates) {
                if (candidate.requirement.test(source) && candidate.parse(reader, arguments)) {
                    matched = candidate;
                    break;
                }
            }
            if (matched == null) {
                throw new CommandSyntaxException(node == null ? "Unknown command: " + input
                        : "Incorrect argument for command at position " + reader.getCursor() + ": " + input);
            }
            node = matched;
            if (!reader.canRead()) {
                break;
            }
            if (reader.peek() != ' ') {
                throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data at position " + reader.getCursor());
            }
            reader.skip();
            candidates = node.children;
        }
        if (node.command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.command.run(new CommandContext<>(source, arguments));
    }
}
