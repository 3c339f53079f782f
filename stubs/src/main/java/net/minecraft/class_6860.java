// Stand-in for Minecraft's LifecycledResourceManager (class_6860): the data packs of a reload.
package net.minecraft;

public interface class_6860 {
}
