// Stand-in for Minecraft's Registries (class_7923): the item registry (defaulting to air) and the custom stat
// registry.
package net.minecraft;

public final class class_7923 {
    /** ITEM */
    public static final class_2378<class_1792> field_41178 = new class_2378<>(class_2960.method_60655("minecraft", "air"));
    /** CUSTOM_STAT */
    public static final class_2378<class_2960> field_41183 = new class_2378<>(null);

    static {
        // Loads the vanilla items into the registry.
        try {
            Class.forName("net.minecraft.class_1802");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private class_7923() {}
}
