// Stand-in for Minecraft's InputUtil (class_3675): key types and keys.
package net.minecraft;

public final class class_3675 {
    private class_3675() {}

    /** Type */
    public enum class_307 {
        field_1668, // KEYSYM
        field_1671, // SCANCODE
        field_1672; // MOUSE

        /** createFromCode */
        public class_306 method_1447(int code) {
            return new class_306(this, code);
        }
    }

    /** Key */
    public record class_306(class_307 type, int code) {
    }
}
