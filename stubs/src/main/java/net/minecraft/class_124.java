// Stand-in for Minecraft's Formatting (class_124): chat colours and styles.
package net.minecraft;

public enum class_124 {
    field_1068(0xFFFFFF), // WHITE
    field_1060(0x55FF55), // GREEN
    field_1075(0x55FFFF), // AQUA
    field_1076(0xFF55FF), // LIGHT_PURPLE
    field_1054(0xFFFF55), // YELLOW
    field_1080(0xAAAAAA), // GRAY
    field_1061(0xFF5555), // RED
    field_1065(0xFFAA00), // GOLD
    field_1067(null);     // BOLD

    private final Integer color;

    class_124(Integer color) {
        this.color = color;
    }

    /** getColorValue: null for a style rather than a colour. */
    public Integer method_532() { return color; }
}
