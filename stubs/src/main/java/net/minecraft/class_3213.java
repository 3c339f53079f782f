// Stand-in for Minecraft's ServerBossBar (class_3213): a boss bar and the players it is shown to. Every bar made
// is kept so the host can list what players see.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class class_3213 extends class_1259 {
    public static final List<class_3213> ALL = new ArrayList<>();
    private final Set<class_3222> players = new LinkedHashSet<>();

    public class_3213(class_2561 name, class_1260 color, class_1261 style) {
        super(name, color, style);
        ALL.add(this);
    }

    /** addPlayer */
    public void method_14088(class_3222 player) { players.add(player); }
    /** removePlayer */
    public void method_14089(class_3222 player) { players.remove(player); }
    /** clearPlayers */
    public void method_14094() { players.clear(); }
    /** getPlayers */
    public Collection<class_3222> method_14092() { return List.copyOf(players); }
}
