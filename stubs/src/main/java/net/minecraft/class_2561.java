// Stand-in for Minecraft's Text (class_2561): literal and translatable chat text.
package net.minecraft;

public interface class_2561 {
    /** literal */
    static class_5250 method_43470(String text) {
        return new class_5250(text, null);
    }

    /** translatable: the text is read from the lang files, falling back to the key. */
    static class_5250 method_43471(String key) {
        return new class_5250(null, key);
    }

    String getString();
}
