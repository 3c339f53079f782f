// Stand-in for Minecraft's DataFixTypes (class_4284); the stand-in world upgrades no data.
package net.minecraft;

public enum class_4284 {
    field_19212 // SAVED_DATA_COMMAND_STORAGE
}
