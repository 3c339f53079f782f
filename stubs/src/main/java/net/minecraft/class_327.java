// Stand-in for Minecraft's TextRenderer (class_327): fixed metrics, 6 pixels a character, 9 high.
package net.minecraft;

public class class_327 {
    /** fontHeight */
    public final int field_2000 = 9;

    /** getWidth */
    public int method_1727(String text) {
        return text == null ? 0 : text.length() * 6;
    }
}
