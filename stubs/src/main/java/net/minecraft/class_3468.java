// Stand-in for Minecraft's Stats (class_3468): the custom stat type, and registering a custom stat id.
package net.minecraft;

public final class class_3468 {
    /** CUSTOM */
    public static final class_3448<class_2960> field_15419 = new class_3448<>();

    private class_3468() {}

    /** register: a custom stat id, as Cobblemon registers its own. */
    public static class_2960 method_14959(class_2960 id) {
        class_2378.method_10230(class_7923.field_41183, id, id);
        field_15419.method_14956(id);
        return id;
    }
}
