// Stand-in for Minecraft's EntitySelector (class_2300): a player name, @s, @p or @a, resolved against the source.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class class_2300 {
    private final String selector;
    private final boolean single;

    public class_2300(String selector, boolean single) {
        this.selector = selector;
        this.single = single;
    }

    /** getPlayers */
    public List<class_3222> method_9813(class_2168 source) throws CommandSyntaxException {
        List<class_3222> online = source.method_9211().method_3760().method_14571();
        List<class_3222> players = new ArrayList<>();
        switch (selector) {
            case "@s" -> { if (source.method_44023() != null) players.add(source.method_44023()); }
            case "@a" -> players.addAll(online);
            case "@p" -> online.stream()
                    .min(Comparator.comparingDouble(p -> distance(p.method_19538(), source.method_9222())))
                    .ifPresent(players::add);
            // Any other string, such as @r, @e or a selector with arguments, is looked up only as
            // a player name here; Minecraft parses those as selectors.
            default -> { class_3222 named = source.method_9211().method_3760().method_14566(selector); if (named != null) players.add(named); }
        }
        if (players.isEmpty()) throw new CommandSyntaxException("No player was found");
        if (single && players.size() > 1) throw new CommandSyntaxException("Only one player is allowed, but the provided selector allows more than one");
        return players;
    }

    /** getPlayer */
    public class_3222 method_9809(class_2168 source) throws CommandSyntaxException {
        return method_9813(source).get(0);
    }

    private static double distance(class_243 a, class_243 b) {
        double dx = a.x() - b.x(), dy = a.y() - b.y(), dz = a.z() - b.z();
        return dx * dx + dy * dy + dz * dz;
    }
}
