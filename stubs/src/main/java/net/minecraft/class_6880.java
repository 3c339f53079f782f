// Stand-in for Minecraft's RegistryEntry (class_6880): a registered value known by its key.
package net.minecraft;

import java.util.Optional;

public record class_6880<T>(class_5321<T> key) {
    /** getKey */
    public Optional<class_5321<T>> method_40230() { return Optional.ofNullable(key); }
}
