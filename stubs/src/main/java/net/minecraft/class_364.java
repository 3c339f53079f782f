// Stand-in for Minecraft's Element (class_364): something on a screen that takes mouse input.
package net.minecraft;

public interface class_364 {
    /** mouseClicked */
    default boolean method_25402(double mouseX, double mouseY, int button) { return false; }
}
