// Stand-in for Minecraft's Item (class_1792): a name, a max stack size and the item tags it is in.
package net.minecraft;

import java.util.Set;

public class class_1792 implements class_1935 {
    private final String name;
    private final int maxCount;
    private final Set<class_2960> tags;

    public class_1792(String name, int maxCount, Set<class_2960> tags) {
        this.name = name;
        this.maxCount = maxCount;
        this.tags = tags;
    }

    /** getMaxCount */
    public int method_7882() { return maxCount; }

    /** getName */
    public class_2561 method_7848() { return class_2561.method_43470(name); }

    public boolean isIn(class_2960 tag) { return tags.contains(tag); }

    @Override public class_1792 method_8389() { return this; }

    @Override public String toString() { return class_7923.field_41178.method_10221(this).toString(); }
}
