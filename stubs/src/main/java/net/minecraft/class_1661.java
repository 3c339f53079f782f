// Stand-in for Minecraft's PlayerInventory (class_1661): 36 slots.
package net.minecraft;

import java.util.Arrays;

public class class_1661 {
    private final class_1799[] main = new class_1799[36];

    public class_1661() {
        Arrays.fill(main, class_1799.field_8037);
    }

    /** size */
    public int method_5439() { return main.length; }

    /** getStack */
    public class_1799 method_5438(int slot) { return main[slot]; }

    /**
     * insertStack: merges into stacks of the same item, then fills empty slots. The stack keeps what did not fit,
     * and the result says whether any of it went in.
     */
    public boolean method_7394(class_1799 stack) {
        int before = stack.method_7947();
        for (int pass = 0; pass < 2 && !stack.method_7960(); pass++) {
            for (int i = 0; i < main.length && !stack.method_7960(); i++) {
                class_1799 slot = main[i];
                if (pass == 0 && !slot.method_7960() && slot.method_31574(stack.method_7909())) {
                    int moved = Math.min(stack.method_7947(), slot.method_7914() - slot.method_7947());
                    slot.method_7939(slot.method_7947() + moved);
                    stack.method_7934(moved);
                } else if (pass == 1 && slot.method_7960()) {
                    int moved = Math.min(stack.method_7947(), stack.method_7914());
                    main[i] = new class_1799(stack.method_7909(), moved);
                    stack.method_7934(moved);
                }
            }
        }
        return stack.method_7947() < before;
    }

    /** count */
    public int method_18861(class_1792 item) {
        int total = 0;
        for (class_1799 stack : main) if (!stack.method_7960() && stack.method_31574(item)) total += stack.method_7947();
        return total;
    }
}
