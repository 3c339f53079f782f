// Stand-in for Minecraft's ItemEntity (class_1542): a stack lying in the world.
package net.minecraft;

import java.util.UUID;

public class class_1542 extends class_1297 {
    private final class_1799 stack;

    public class_1542(class_3218 world, class_243 pos, class_1799 stack) {
        super(UUID.randomUUID(), world, pos);
        this.stack = stack;
    }

    /** getStack */
    public class_1799 method_6983() { return stack; }
}
