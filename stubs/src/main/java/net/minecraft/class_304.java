// Stand-in for Minecraft's KeyBinding (class_304): a named key that counts its presses until they are read.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    private static final List<class_304> ALL = new ArrayList<>();
    private final String translationKey;
    private final class_3675.class_306 key;
    private final String category;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.translationKey = translationKey;
        this.key = type.method_1447(code);
        this.category = category;
        ALL.add(this);
    }

    /** getTranslationKey */
    public String method_1431() { return translationKey; }

    /** getCategory */
    public String method_1423() { return category; }

    /** getDefaultKey */
    public class_3675.class_306 method_1429() { return key; }

    /** wasPressed: takes one counted press. */
    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    /** onKeyPressed: counts a press on every binding of that key. */
    public static void method_1420(class_3675.class_306 key) {
        for (class_304 binding : ALL) if (binding.key.equals(key)) binding.timesPressed++;
    }
}
