// Stand-in for Minecraft's Items (class_1802): the vanilla items the mod and the host use, registered on load.
// Diamond is in the c:gems and c:gems/diamond tags.
package net.minecraft;

import java.util.Set;

public final class class_1802 {
    public static final class_1792 field_8162 = register("air", 64);             // AIR
    public static final class_1792 field_8477 = register("diamond", 64, "c:gems", "c:gems/diamond"); // DIAMOND
    public static final class_1792 field_8687 = register("emerald", 64, "c:gems", "c:gems/emerald"); // EMERALD
    public static final class_1792 field_8695 = register("gold_ingot", 64, "c:ingots"); // GOLD_INGOT
    public static final class_1792 field_8620 = register("iron_ingot", 64, "c:ingots"); // IRON_INGOT
    public static final class_1792 field_8634 = register("ender_pearl", 16);     // ENDER_PEARL
    public static final class_1792 field_8077 = register("barrier", 64);         // BARRIER
    public static final class_1792 field_8866 = register("command_block", 64);   // COMMAND_BLOCK
    public static final class_1792 field_20391 = register("stone", 64);          // STONE

    private class_1802() {}

    /** Registers an item whose name is its path in title case, e.g. "poke_ball" is "Poke Ball". */
    public static class_1792 register(class_2960 id, int maxCount, String... tags) {
        StringBuilder name = new StringBuilder();
        for (String word : id.method_12832().split("_")) {
            if (name.length() > 0) name.append(' ');
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        Set<class_2960> tagIds = new java.util.HashSet<>();
        for (String tag : tags) tagIds.add(class_2960.method_12829(tag));
        return class_2378.method_10230(class_7923.field_41178, id, new class_1792(name.toString(), maxCount, tagIds));
    }

    private static class_1792 register(String path, int maxCount, String... tags) {
        return register(class_2960.method_60655("minecraft", path), maxCount, tags);
    }
}
