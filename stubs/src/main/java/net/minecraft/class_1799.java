// Stand-in for Minecraft's ItemStack (class_1799): an item and a count.
package net.minecraft;

public final class class_1799 {
    /** EMPTY */
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);

    private final class_1792 item;
    private int count;

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item.method_8389();
        this.count = count;
    }

    /**
     * Returns the item even at count zero, unlike Minecraft's ItemStack, which gives air for any
     * empty stack.
     */
    public class_1792 method_7909() { return item; }
    public int method_7947() { return count; }
    public void method_7939(int count) { this.count = count; }
    public void method_7934(int amount) { count -= amount; }
    public int method_7914() { return item.method_7882(); }

    /** isEmpty */
    public boolean method_7960() { return count <= 0 || item == class_1802.field_8162; }

    /** isOf */
    public boolean method_31574(class_1792 other) { return item == other; }

    /** isIn */
    public boolean method_31573(class_6862<class_1792> tag) { return item.isIn(tag.id()); }

    /** getName */
    public class_2561 method_7964() { return item.method_7848(); }

    /** copy */
    public class_1799 method_7972() { return new class_1799(item, count); }

    @Override public String toString() { return count + " " + item; }
}
